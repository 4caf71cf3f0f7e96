package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.screenu.ui.ScreenUFragment

import f.d.a.a.n.d

internal class PlainFragmentFactoryU : d<FragmentFactory, Fragment> {
    companion object {
        @JvmField
        val instance = PlainFragmentFactoryU()
    }
    override fun a(it: FragmentFactory): Fragment = ScreenUFragment.newInstance()
}
