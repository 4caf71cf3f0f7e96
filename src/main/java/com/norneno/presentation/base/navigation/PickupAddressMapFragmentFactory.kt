/*
 * Creates the map-based pickup address screen for Cicerone navigation through
 * PickupAddressMapFragment.newInstance, without using the FragmentFactory argument.
 */
package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.pickup.ui.PickupAddressMapFragment

import com.github.terrakok.cicerone.androidx.Creator

internal class PickupAddressMapFragmentFactory : Creator<FragmentFactory, Fragment> {
    companion object {
        @JvmField
        val instance = PickupAddressMapFragmentFactory()
    }
    override fun create(argument: FragmentFactory): Fragment = PickupAddressMapFragment.newInstance()
}
