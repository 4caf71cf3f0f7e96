/*
 * Adds an OK button to a dialog builder; pressing it runs EmptyAction, which does nothing.
 */
package com.norneno.presentation.feature.auth.view

import app.core.ui.base.dialog.DialogBuilder
import app.core.ui.base.dialog.addOkButton

internal object ConfirmDialogBuilder : (DialogBuilder) -> kotlin.Unit {
    override operator fun invoke(builder: DialogBuilder) {
        builder.addOkButton(action = EmptyAction)
    }
}
