/*
 * Configures a dialog builder by adding a single button whose click handler does nothing.
 */
package com.norneno.presentation.feature.main.activity

import app.core.ui.base.dialog.DialogBuilder
import core.common.ui.dialog.builder.addButton

internal object MainActivityDialogConfig : (DialogBuilder) -> Unit {
    override fun invoke(builder: DialogBuilder) {
        builder.addButton { }
    }
}
