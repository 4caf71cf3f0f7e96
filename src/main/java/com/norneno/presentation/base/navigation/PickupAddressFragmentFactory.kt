/*
 * Creates the pickup address screen for Cicerone navigation through
 * PickupAddressFragment.newInstance, ignoring the FragmentFactory argument.
 */
package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.pickup.ui.PickupAddressFragment

import com.github.terrakok.cicerone.androidx.Creator

internal class PickupAddressFragmentFactory : Creator<FragmentFactory, Fragment> {
    companion object {
        @JvmField
        val instance = PickupAddressFragmentFactory()
    }
    override fun create(argument: FragmentFactory): Fragment = PickupAddressFragment.newInstance()
}
