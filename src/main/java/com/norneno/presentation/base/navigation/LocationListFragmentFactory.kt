/*
 * Opens a titled location list screen for Cicerone navigation. It forwards the title, items,
 * request key and search flag unchanged to LocationListFragment.newInstance and ignores the
 * FragmentFactory argument.
 */
package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.location.ui.LocationListFragment

import com.github.terrakok.cicerone.androidx.Creator

import java.util.ArrayList

internal class LocationListFragmentFactory(
    private val title: String,
    private val items: ArrayList<*>?,
    private val requestKey: String,
    private val isSearchNeeded: Boolean,
) : Creator<FragmentFactory, Fragment> {
    override fun create(argument: FragmentFactory): Fragment = LocationListFragment.newInstance(title, items, requestKey, isSearchNeeded)
}
