package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.pickup.ui.PickupAddressMapFragment

import com.github.terrakok.cicerone.androidx.Creator

internal class PlainFragmentFactoryZ : Creator<FragmentFactory, Fragment> {
    companion object {
        @JvmField
        val instance = PlainFragmentFactoryZ()
    }
    override fun create(argument: FragmentFactory): Fragment = PickupAddressMapFragment.newInstance()
}
