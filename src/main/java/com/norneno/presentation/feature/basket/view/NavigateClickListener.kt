/*
 * When clicked, opens the login screen through the app router, passing false to navigateTo.
 */
package com.norneno.presentation.feature.basket.view

import android.view.View
import app.core.utils.getRouter
import com.norneno.presentation.base.navigation.AppScreens

internal object NavigateClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        getRouter().navigateTo(AppScreens.loginScreen(), false)
    }
}
