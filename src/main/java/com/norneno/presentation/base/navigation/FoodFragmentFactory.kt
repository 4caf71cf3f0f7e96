/*
 * Builds the food screen for a given Food as a Cicerone screen creator. The FragmentFactory
 * argument is ignored, and the held food goes to FoodFragment.forFood.
 */
package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.food.ui.FoodFragment

import com.norneno.data.dto.foods.Food

import com.github.terrakok.cicerone.androidx.Creator

internal class FoodFragmentFactory(private val food: Food) : Creator<FragmentFactory, Fragment> {
    override fun create(argument: FragmentFactory): Fragment = FoodFragment.forFood(food)
}
