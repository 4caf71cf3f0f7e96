/*
 * A reusable no-op callback for places that require a () -> Unit.
 */
package com.norneno.presentation.feature.user.view

internal object EmptyCallback : () -> Unit {
    override fun invoke() {}
}
