package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.menu.list.MenuItemsFragment

import f.d.a.a.n.d

import java.util.ArrayList

internal class MultiArgFragmentFactory(
    private val title: String,
    private val items: ArrayList<*>,
    private val subtitle: String,
    private val flag: Boolean,
) : d<FragmentFactory, Fragment> {
    override fun a(it: FragmentFactory): Fragment = MenuItemsFragment.newInstance(title, items, subtitle, flag)
}
