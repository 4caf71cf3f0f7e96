/*
 * Creates the notification list screen for Cicerone navigation through
 * NotificationListFragment.newInstance and leaves the FragmentFactory argument unused.
 */
package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import app.core.presentation.features.notification.ui.NotificationListFragment

import com.github.terrakok.cicerone.androidx.Creator

internal class NotificationListFragmentFactory : Creator<FragmentFactory, Fragment> {
    companion object {
        @JvmField
        val instance = NotificationListFragmentFactory()
    }
    override fun create(argument: FragmentFactory): Fragment = NotificationListFragment.newInstance()
}
