/*
 * Creates the order history list screen for Cicerone navigation through
 * HistoryListFragment.newInstance, ignoring the FragmentFactory argument.
 */
package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.history.ui.HistoryListFragment

import com.github.terrakok.cicerone.androidx.Creator

internal class HistoryListFragmentFactory : Creator<FragmentFactory, Fragment> {
    companion object {
        /**
         * It has no state, so a single static instance is reused for every navigation.
         */
        @JvmField
        val instance = HistoryListFragmentFactory()
    }
    override fun create(argument: FragmentFactory): Fragment = HistoryListFragment.newInstance()
}
