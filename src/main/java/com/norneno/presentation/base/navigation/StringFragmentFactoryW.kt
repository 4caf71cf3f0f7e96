package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.payment.ui.PaymentDetailsFragment

import f.d.a.a.n.d

internal class StringFragmentFactoryW(
    private val value: String,
) : d<FragmentFactory, Fragment> {
    override fun a(it: FragmentFactory): Fragment = PaymentDetailsFragment.newInstance(value)
}
