/*
 * Opens the new-candidate screen for a given vacancy as a Cicerone screen creator. The stored
 * vacancyId goes to NewCandidateFragment.newInstance, and the FragmentFactory argument is ignored.
 */
package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.candidate.ui.NewCandidateFragment

import com.github.terrakok.cicerone.androidx.Creator

internal class NewCandidateFragmentFactory(
    private val vacancyId: String,
) : Creator<FragmentFactory, Fragment> {
    override fun create(argument: FragmentFactory): Fragment = NewCandidateFragment.newInstance(vacancyId)
}
