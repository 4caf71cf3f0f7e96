package com.norneno.presentation.feature.user.view

import app.core.ui.dialog.builder.DialogBuilder
import app.core.ui.dialog.builder.addCancelButton

internal object ConfigBlock : (DialogBuilder) -> Unit {
    override fun invoke(builder: DialogBuilder) {
        builder.addCancelButton {}
    }
}
