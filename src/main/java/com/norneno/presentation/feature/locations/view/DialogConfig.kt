/*
 * Sets up a dialog builder with a positive button that runs the optional callback, if one is
 * given, and a negative button that does nothing.
 */
package com.norneno.presentation.feature.locations.view

import app.core.ui.base.dialog.DialogBuilder
import app.core.ui.base.dialog.negativeButton
import app.core.ui.base.dialog.addOkButton as positiveButton

internal class DialogConfig(private val callback: (() -> Unit)?) : (DialogBuilder) -> Unit {
    override fun invoke(builder: DialogBuilder) {
        builder.positiveButton {
            callback?.invoke()
        }
        builder.negativeButton {}
    }
}
