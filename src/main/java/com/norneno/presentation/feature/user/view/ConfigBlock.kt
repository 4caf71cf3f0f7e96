/*
 * A dialog setup step that adds a cancel button whose click does nothing extra.
 */
package com.norneno.presentation.feature.user.view

import app.core.ui.base.dialog.DialogBuilder
import app.core.ui.base.dialog.negativeButton as addCancelButton

internal object ConfigBlock : (DialogBuilder) -> Unit {
    override fun invoke(builder: DialogBuilder) {
        builder.addCancelButton {}
    }
}
