/*
 * Provides a reusable no-argument callback whose invocation has no effect.
 */
package com.norneno.presentation.feature.main.activity

internal object MainActivityNoOpAction3 : () -> Unit {
    override fun invoke() = Unit
}
