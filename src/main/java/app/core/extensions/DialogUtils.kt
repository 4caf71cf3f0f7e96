/*
 * Dialog helpers. addButtons fills a container with button views and measures it. The other
 * functions pass a message, an optional view and the DialogBuilder setup to createDialog. All of
 * them except showCustomViewDialog also show the dialog.
 */
package app.core.extensions

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import app.core.ui.base.dialog.DialogBuilder

object DialogUtils {

    /** Adds a button per builder button to [container]; a click runs its action, then [onClick]. Returns the buttons' height in px. */
    fun addButtons(container: ViewGroup, buttons: List<DialogBuilder.Button>, onClick: () -> Unit): Int {
        // Clearing first means a repeat call replaces the buttons instead of adding more.
        container.removeAllViews()
        buttons.forEach { button ->
            val view = AppCompatButton(container.context).apply {
                text = button.getText(context)
                setOnClickListener {
                    // The button's own action runs before the shared onClick.
                    button.onClick()
                    onClick()
                }
            }
            container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        // Measures at most the screen width with unlimited height, so the height is known before
        // the container is laid out.
        container.measure(
            View.MeasureSpec.makeMeasureSpec(container.resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Includes the container's padding as well as the buttons.
        return container.measuredHeight
    }

    /**
     * Shows the dialog at once and returns nothing.
     */
    fun showConfirmDialog(context: Context, message: CharSequence?, callback: DialogBuilder.() -> Unit) =
        context.showMessageDialog(message, block = callback)

    fun showInputDialog(context: Context, message: CharSequence?, view: View, callback: DialogBuilder.() -> Unit) =
        context.createDialog(message, view, block = callback).show()

    /**
     * Builds and returns the dialog without showing it, so the caller must call show().
     */
    fun showCustomViewDialog(context: Context, message: CharSequence?, setupBuilder: (DialogBuilder) -> Unit, dialogView: View): AlertDialog =
        context.createDialog(message, dialogView, block = setupBuilder)

    fun showMessage(context: Context, message: CharSequence?, setupBuilder: (DialogBuilder) -> Unit) =
        context.showMessageDialog(message, block = setupBuilder)

    /**
     * The message id is resolved through the given context.
     */
    fun showMessageRes(context: Context, @StringRes messageId: Int, setupBuilder: (DialogBuilder) -> Unit) =
        context.showMessageDialog(messageId, block = setupBuilder)
}
