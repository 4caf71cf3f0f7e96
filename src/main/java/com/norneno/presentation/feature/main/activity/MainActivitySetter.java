/*
 * Static helpers that assign a Cart and an UpdateDataService directly to fields of a MainActivity,
 * one field per call and in no required order.
 */
package com.norneno.presentation.feature.main.activity;

import com.norneno.data.ws.services.UpdateDataService;
import com.norneno.domain.Cart;

public final class MainActivitySetter {
    public static void setBasket(MainActivity activity, Cart basket) {
        activity.basket = basket;
    }

    public static void setUpdateDataService(MainActivity activity, UpdateDataService service) {
        activity.updateDataService = service;
    }
}
