/*
 * Creates the developer settings screen for Cicerone navigation through
 * DeveloperSettingsFragment.newInstance, ignoring the FragmentFactory argument.
 */
package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.developer.DeveloperSettingsFragment

import com.github.terrakok.cicerone.androidx.Creator

internal class DeveloperSettingsFragmentFactory : Creator<FragmentFactory, Fragment> {

    override fun create(argument: FragmentFactory): Fragment = DeveloperSettingsFragment.newInstance()

    companion object {
        // The creator holds no state, so one shared instance serves every navigation, and
        // @JvmField exposes it to Java as a plain static field.
        @JvmField
        val instance = DeveloperSettingsFragmentFactory()
    }
}
