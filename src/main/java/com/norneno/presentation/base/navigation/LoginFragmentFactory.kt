/*
 * Creates the login screen for Cicerone navigation through LoginFragment.newInstance and does not
 * use the FragmentFactory argument.
 */
package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.login.ui.LoginFragment

import com.github.terrakok.cicerone.androidx.Creator

internal class LoginFragmentFactory : Creator<FragmentFactory, Fragment> {
    companion object {
        @JvmField
        val instance = LoginFragmentFactory()
    }
    override fun create(argument: FragmentFactory): Fragment = LoginFragment.newInstance()
}
