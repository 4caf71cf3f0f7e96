package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.screenp.ui.ScreenPFragment

import com.github.terrakok.cicerone.androidx.Creator

internal class PlainFragmentFactoryP : Creator<FragmentFactory, Fragment> {
    companion object {
        @JvmField
        val instance = PlainFragmentFactoryP()
    }
    override fun create(argument: FragmentFactory): Fragment = ScreenPFragment.newInstance()
}
