package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.lazyload.LazyLoadFragment

import f.d.a.a.n.d

internal class LazyFragmentFactory : d<FragmentFactory, Fragment> {

    override fun a(it: FragmentFactory): Fragment = LazyLoadFragment.newInstance()

    companion object {
        @JvmField
        val instance = LazyFragmentFactory()
    }
}
