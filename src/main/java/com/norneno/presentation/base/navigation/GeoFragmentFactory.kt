/*
 * Opens the geolocation screen for Cicerone navigation. It passes the stored coordinates, start
 * mode and address to GeoLocationFragment.newInstance and ignores the FragmentFactory argument.
 */
package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.geo.location.GeoLocationFragment
import com.norneno.presentation.feature.geosearch.model.GeoStartType

import com.norneno.data.dto.address.Address
import com.norneno.data.dto.geolocation.GeoCoordinates

import com.github.terrakok.cicerone.androidx.Creator

/**
 * Coordinates and address may each be null and are forwarded unchanged; only the mode is always
 * present.
 */
internal class GeoFragmentFactory(
    private val coordinates: GeoCoordinates?,
    private val mode: GeoStartType,
    private val address: Address?,
) : Creator<FragmentFactory, Fragment> {
    override fun create(argument: FragmentFactory): Fragment = GeoLocationFragment.newInstance(coordinates, mode, address)
}
