package core.common.ui.dialog.builder

import androidx.annotation.StringRes
import app.core.ui.base.dialog.DialogBuilder

fun DialogBuilder.addButton(@StringRes textRes: Int = android.R.string.ok, onClose: () -> Unit = {}, onClick: () -> Unit = {}) =
    add(DialogBuilder.Button(null, textRes) {
        onClick()
        onClose()
    })

fun DialogBuilder.addButton(text: CharSequence?, onClick: () -> Unit = {}) =
    add(DialogBuilder.Button(text, android.R.string.ok, onClick))
