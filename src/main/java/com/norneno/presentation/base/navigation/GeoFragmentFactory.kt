package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.geo.location.GeoLocationFragment
import app.core.presentation.features.geo.location.GeoMode

import com.norneno.data.dto.address.Address
import com.norneno.data.dto.geolocation.GeoCoordinates

import f.d.a.a.n.d

internal class GeoFragmentFactory(
    private val coordinates: GeoCoordinates,
    private val mode: GeoMode,
    private val address: Address,
) : d<FragmentFactory, Fragment> {
    override fun a(it: FragmentFactory): Fragment = GeoLocationFragment.newInstance(coordinates, mode, address)
}
