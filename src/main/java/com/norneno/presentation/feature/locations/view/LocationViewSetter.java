/*
 * Static helper that stores a Cart directly into a LocationView's basket field.
 */
package com.norneno.presentation.feature.locations.view;

import com.norneno.domain.Cart;

public final class LocationViewSetter {
    public static void setBasket(LocationView view, Cart basket) {
        view.basket = basket;
    }
}
