/*
 * Static setters that write a Cart, a NorneNoController and an OrderManager straight into fields
 * of a ProcessOrderView. Each call replaces that field's current value. The view's fields must
 * stay visible to this package for these assignments to compile.
 */
package com.norneno.presentation.feature.personalinfo.view;

import com.norneno.domain.Cart;
import com.norneno.domain.controller.NorneNoController;
import com.norneno.domain.order.OrderManager;

/**
 * Injects the domain dependencies into a {@link ProcessOrderView}.
 */
public final class ProcessOrderViewSetters {
    public static void setBasket(ProcessOrderView view, Cart basket) {
        view.basket = basket;
    }

    public static void setNorneNoController(ProcessOrderView view, NorneNoController controller) {
        view.norneNoController = controller;
    }

    public static void setOrderManager(ProcessOrderView view, OrderManager orderManager) {
        view.orderManager = orderManager;
    }
}
