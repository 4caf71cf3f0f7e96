package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.text.ui.TextFragment

import f.d.a.a.n.d

internal class StringFragmentFactoryT(
    private val value: String,
) : d<FragmentFactory, Fragment> {
    override fun a(it: FragmentFactory): Fragment = TextFragment.newInstance(value)
}
