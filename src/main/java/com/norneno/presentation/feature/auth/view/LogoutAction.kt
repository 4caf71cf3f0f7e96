/*
 * Each time it is invoked, calls logout on the ResourceUtils instance.
 */
package com.norneno.presentation.feature.auth.view

import app.common.extensions.ResourceUtils

internal object LogoutAction : () -> kotlin.Unit {
    override operator fun invoke() {
        ResourceUtils.getInstance().logout()
    }
}
