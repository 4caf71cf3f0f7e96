/*
 * Opens the details screen for a single order as a Cicerone screen creator. The stored orderId
 * goes to HistoryOrderDetailsFragment.newInstance, and the FragmentFactory argument is ignored.
 */
package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.history.ui.HistoryOrderDetailsFragment

import com.github.terrakok.cicerone.androidx.Creator

internal class HistoryOrderDetailsFragmentFactory(
    private val orderId: String,
) : Creator<FragmentFactory, Fragment> {
    override fun create(argument: FragmentFactory): Fragment = HistoryOrderDetailsFragment.newInstance(orderId)
}
