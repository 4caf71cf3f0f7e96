package app.core.ui.base.dialog

import android.content.Context
import androidx.annotation.StringRes

/** Buttons of a dialog, collected by the dialog DSL; the opener shows them and closes the dialog after a click. */
class DialogBuilder {

    class Button(private val text: CharSequence?, @StringRes private val textRes: Int, val onClick: () -> Unit) {
        fun getText(context: Context): CharSequence = text ?: context.getString(textRes)
    }

    private val buttons = mutableListOf<Button>()

    fun add(button: Button) {
        buttons.add(button)
    }

    fun getButtons(): List<Button> = buttons
}

fun DialogBuilder.addOkButton(@StringRes textRes: Int = android.R.string.ok, action: () -> Unit = {}) =
    add(DialogBuilder.Button(null, textRes, action))

fun DialogBuilder.negativeButton(@StringRes textRes: Int = android.R.string.cancel, action: () -> Unit = {}) =
    add(DialogBuilder.Button(null, textRes, action))
