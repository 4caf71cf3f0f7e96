package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.payment.ui.PaymentFragment

import f.d.a.a.n.d

internal class PlainFragmentFactoryV : d<FragmentFactory, Fragment> {
    companion object {
        @JvmField
        val instance = PlainFragmentFactoryV()
    }
    override fun a(it: FragmentFactory): Fragment = PaymentFragment.newInstance()
}
