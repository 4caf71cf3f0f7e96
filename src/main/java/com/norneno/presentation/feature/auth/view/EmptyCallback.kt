/*
 * Does nothing when invoked; SuccessDialogBuilder passes it as the onClose callback.
 */
package com.norneno.presentation.feature.auth.view

internal object EmptyCallback : () -> kotlin.Unit {
    override operator fun invoke() {}
}
