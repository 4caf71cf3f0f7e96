package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.screenyz.ui.ScreenYFragment

import f.d.a.a.n.d

internal class PlainFragmentFactoryY : d<FragmentFactory, Fragment> {
    companion object {
        @JvmField
        val instance = PlainFragmentFactoryY()
    }
    override fun a(it: FragmentFactory): Fragment = ScreenYFragment.newInstance()
}
