/*
 * Contract for the user profile screen. Besides loading states, it shows a possibly null client,
 * reports saves, retry and logout through listeners, and marks or restores saved profile data.
 */
package com.norneno.presentation.feature.user.view

import com.norneno.data.dto.Client
import com.norneno.data.dto.Gender
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.toolbar.FSToolbar

interface UserView : LoadingView {

    fun getToolbar(): FSToolbar

    fun showClient(client: Client?)
    fun markProfileSaved()
    fun restoreSavedProfile()

    fun setOnRetryListener(retryListener: () -> Unit)
    fun setOnLogoutListener(logoutListener: () -> Unit)
    fun setOnProfileSaveListener(saveListener: (name: String?, birthday: String?, gender: Gender?) -> Unit)
}
