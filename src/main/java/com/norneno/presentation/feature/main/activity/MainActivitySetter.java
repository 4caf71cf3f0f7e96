package com.norneno.presentation.feature.main.activity;

import com.norneno.data.ws.services.UpdateDataService;
import com.norneno.domain.Cart;

public final class MainActivitySetter {
    public static void setService(MainActivity $this$setService, Cart service) {
        $this$setService.basket = service;
    }

    public static void setWebSocketService(MainActivity $this$setWebSocketService, UpdateDataService service) {
        $this$setWebSocketService.updateDataService = service;
    }
}
