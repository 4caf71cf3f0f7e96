/*
 * Provides a reusable callback object that does nothing when invoked.
 */
package com.norneno.presentation.feature.main.activity

internal object MainActivityNoOpAction1 : () -> Unit {
    override fun invoke() = Unit
}
