package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.screenp.ui.ScreenPFragment

import f.d.a.a.n.d

internal class PlainFragmentFactoryP : d<FragmentFactory, Fragment> {
    companion object {
        @JvmField
        val instance = PlainFragmentFactoryP()
    }
    override fun a(it: FragmentFactory): Fragment = ScreenPFragment.newInstance()
}
