/*
 * Does nothing when invoked; ConfirmDialogBuilder uses it as its OK action.
 */
package com.norneno.presentation.feature.auth.view

internal object EmptyAction : () -> kotlin.Unit {
    override operator fun invoke() {}
}
