/*
 * Builds the food screen for an item already in the cart as a Cicerone screen creator. The
 * FragmentFactory argument is ignored, and the stored item goes to FoodFragment.forCartItem.
 */
package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.food.ui.FoodFragment

import com.norneno.data.dto.cart.CartItem

import com.github.terrakok.cicerone.androidx.Creator

internal class CartItemFragmentFactory(
    private val item: CartItem,
) : Creator<FragmentFactory, Fragment> {
    override fun create(argument: FragmentFactory): Fragment = FoodFragment.forCartItem(item)
}
