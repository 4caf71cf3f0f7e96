package com.norneno.presentation.feature.main.activity

import core.common.ui.dialog.builder.DialogBuilder
import core.common.ui.dialog.builder.addButton

internal object MainActivitySnackbarConfig : (DialogBuilder) -> Unit {
    override fun invoke(builder: DialogBuilder) {
        builder.addButton { }
    }
}
