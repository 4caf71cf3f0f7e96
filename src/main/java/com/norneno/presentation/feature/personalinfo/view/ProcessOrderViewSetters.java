package com.norneno.presentation.feature.personalinfo.view;

import com.norneno.domain.Cart;
import com.norneno.domain.controller.NorneNoController;
import com.norneno.domain.order.OrderManager;

/**
 * Injects the domain dependencies into a {@link ProcessOrderView}.
 */
public final class ProcessOrderViewSetters {
    public static void setPrimaryDomain(ProcessOrderView view, Cart primaryDomain) {
        view.basket = primaryDomain;
    }

    public static void setSecondaryDomain(ProcessOrderView view, NorneNoController secondaryDomain) {
        view.norneNoController = secondaryDomain;
    }

    public static void setTertiaryDomain(ProcessOrderView view, OrderManager tertiaryDomain) {
        view.orderManager = tertiaryDomain;
    }
}
