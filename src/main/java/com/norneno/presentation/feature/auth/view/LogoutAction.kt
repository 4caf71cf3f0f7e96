package com.norneno.presentation.feature.auth.view

import app.core.util.ResourceUtils

internal object LogoutAction : () -> kotlin.Unit {
    override operator fun invoke() {
        ResourceUtils.getInstance().logout()
    }
}
