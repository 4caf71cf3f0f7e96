/*
 * Builds the location screen for the given left-menu item as a Cicerone screen creator, passing
 * the item to LocationFragment.newInstance and ignoring the FragmentFactory argument.
 */
package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.location.ui.LocationFragment

import com.norneno.data.dto.leftmenu.MenuTypeItem

import com.github.terrakok.cicerone.androidx.Creator

internal class LocationFragmentFactory(private val item: MenuTypeItem) : Creator<FragmentFactory, Fragment> {
    override fun create(argument: FragmentFactory): Fragment = LocationFragment.newInstance(item)
}
