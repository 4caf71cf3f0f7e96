/*
 * Provides a reusable callback object that returns Unit and does nothing.
 */
package com.norneno.presentation.feature.main.activity

internal object MainActivityNoOpAction4 : () -> Unit {
    override fun invoke() = Unit
}
