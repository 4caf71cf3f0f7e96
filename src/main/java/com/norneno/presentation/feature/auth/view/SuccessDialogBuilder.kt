/*
 * Adds a button labelled with the general_good string resource to a dialog builder, with an
 * onClose callback that does nothing.
 */
package com.norneno.presentation.feature.auth.view

import com.NorneNo.NaroFominskSushiBarNacumi.R
import app.core.ui.base.dialog.DialogBuilder
import core.common.ui.dialog.builder.addButton

internal object SuccessDialogBuilder : (DialogBuilder) -> kotlin.Unit {
    override operator fun invoke(builder: DialogBuilder) {
        builder.addButton(R.string.general_good, onClose = EmptyCallback)
    }
}
