/*
 * Builds a screen for an order's payment as a Cicerone screen creator. It passes the stored
 * orderId and payment to HistoryListFragment.forPayment and ignores the FragmentFactory argument.
 */
package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.history.ui.HistoryListFragment

import com.norneno.data.dto.payment.Payment

import com.github.terrakok.cicerone.androidx.Creator

internal class PaymentFragmentFactory(
    private val orderId: String,
    private val payment: Payment,
) : Creator<FragmentFactory, Fragment> {
    override fun create(argument: FragmentFactory): Fragment = HistoryListFragment.forPayment(orderId, payment)
}
