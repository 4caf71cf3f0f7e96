package core.app.ui.dialog.builder

import androidx.annotation.StringRes
import app.core.ui.base.dialog.DialogBuilder
import app.core.ui.base.dialog.addOkButton
import app.core.ui.base.dialog.negativeButton
import core.common.ui.dialog.builder.addButton

object DialogButtons {

    fun addDoneButton(builder: DialogBuilder, onClick: () -> Unit) = builder.addOkButton(action = onClick)

    fun addButton(builder: DialogBuilder, @StringRes textRes: Int, onClick: () -> Unit) =
        builder.addButton(textRes, onClick = onClick)

    fun addCancelButton(builder: DialogBuilder, onClick: () -> Unit) = builder.negativeButton(action = onClick)
}
