/*
 * Does nothing when invoked; DismissDialogBuilder uses it as its OK action.
 */
package com.norneno.presentation.feature.auth.view

internal object EmptyDismissAction : () -> kotlin.Unit {
    override operator fun invoke() {}
}
