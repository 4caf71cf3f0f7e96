package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.food.ui.FoodFragment

import com.norneno.data.dto.cart.CartItem

import f.d.a.a.n.d

internal class CartItemFragmentFactory(
    private val item: CartItem,
) : d<FragmentFactory, Fragment> {
    override fun a(it: FragmentFactory): Fragment = FoodFragment.forCartItem(item)
}
