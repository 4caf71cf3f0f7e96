package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.menu.list.MenuTypeFragment

import com.norneno.data.dto.leftmenu.MenuTypeItem

import f.d.a.a.n.d

internal class MenuTypeFragmentFactory(private val item: MenuTypeItem) : d<FragmentFactory, Fragment> {
    override fun a(it: FragmentFactory): Fragment = MenuTypeFragment.newInstance(item)
}
