/*
 * Creates the menu screen for Cicerone navigation through MenuFragment.newInstance, ignoring the
 * FragmentFactory argument.
 */
package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.menu.ui.MenuFragment

import com.github.terrakok.cicerone.androidx.Creator

internal class MenuFragmentFactory : Creator<FragmentFactory, Fragment> {
    companion object {
        @JvmField
        val instance = MenuFragmentFactory()
    }
    override fun create(argument: FragmentFactory): Fragment = MenuFragment.newInstance()
}
