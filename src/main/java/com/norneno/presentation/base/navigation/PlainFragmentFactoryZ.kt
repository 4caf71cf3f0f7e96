package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.screenyz.ui.ScreenZFragment

import f.d.a.a.n.d

internal class PlainFragmentFactoryZ : d<FragmentFactory, Fragment> {
    companion object {
        @JvmField
        val instance = PlainFragmentFactoryZ()
    }
    override fun a(it: FragmentFactory): Fragment = ScreenZFragment.newInstance()
}
