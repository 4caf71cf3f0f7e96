/*
 * Builds alert dialogs from a message, an optional view and buttons taken from a DialogBuilder
 * setup block. Buttons are mapped to dialog slots by their order. The show variants create the
 * dialog and show it at once.
 */
package app.core.extensions

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import app.core.ui.base.dialog.DialogBuilder

/** Builds (does not show) an alert dialog with the message, an optional view and the builder's buttons. */
fun Context.createDialog(
    message: CharSequence?,
    view: View? = null,
    cancelable: Boolean = true,
    block: DialogBuilder.() -> Unit = {}
): AlertDialog {
    val builder = AlertDialog.Builder(this)
        .setMessage(message)
        .setView(view)
        .setCancelable(cancelable)
    // The first button becomes positive and the second negative. Every later one is set as
    // neutral, and since the dialog has one neutral slot, the last of them wins.
    DialogBuilder().apply(block).getButtons().forEachIndexed { index, button ->
        val text = button.getText(this)
        // Alert dialog buttons dismiss the dialog after this listener runs.
        val listener = DialogInterface.OnClickListener { _, _ -> button.onClick() }
        when (index) {
            0 -> builder.setPositiveButton(text, listener)
            1 -> builder.setNegativeButton(text, listener)
            else -> builder.setNeutralButton(text, listener)
        }
    }
    // Only creates the dialog; showing is left to the caller.
    return builder.create()
}

fun Context.showMessageDialog(message: CharSequence?, cancelable: Boolean = true, block: DialogBuilder.() -> Unit = {}) {
    createDialog(message, null, cancelable, block).show()
}

fun Context.showMessageDialog(@StringRes message: Int, cancelable: Boolean = true, block: DialogBuilder.() -> Unit = {}) {
    // The resource is resolved through this context.
    showMessageDialog(this.getString(message), cancelable, block)
}
