package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.food.ui.FoodFragment

import com.norneno.data.dto.foods.Food

import f.d.a.a.n.d

internal class FoodFragmentFactory(private val food: Food) : d<FragmentFactory, Fragment> {
    override fun a(it: FragmentFactory): Fragment = FoodFragment.forFood(food)
}
