package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.screenq.ui.ScreenQFragment

import f.d.a.a.n.d

internal class PlainFragmentFactoryQ : d<FragmentFactory, Fragment> {
    companion object {
        @JvmField
        val instance = PlainFragmentFactoryQ()
    }
    override fun a(it: FragmentFactory): Fragment = ScreenQFragment.newInstance()
}
