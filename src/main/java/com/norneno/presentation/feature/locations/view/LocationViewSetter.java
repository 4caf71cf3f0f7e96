package com.norneno.presentation.feature.locations.view;

import com.norneno.domain.Cart;

public final class LocationViewSetter {
    public static void setService(LocationView $this$setService, Cart service) {
        $this$setService.basket = service;
    }
}
