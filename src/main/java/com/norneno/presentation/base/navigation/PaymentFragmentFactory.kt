package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.payment.ui.PaymentFragment

import com.norneno.data.dto.payment.Payment

import f.d.a.a.n.d

internal class PaymentFragmentFactory(
    private val tag: String,
    private val payment: Payment,
) : d<FragmentFactory, Fragment> {
    override fun a(it: FragmentFactory): Fragment = PaymentFragment.forPayment(tag, payment)
}
