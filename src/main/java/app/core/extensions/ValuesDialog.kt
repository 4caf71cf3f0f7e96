package app.core.extensions

import android.view.View
import androidx.appcompat.app.AlertDialog

/** Lets the user pick one of [items] in a list dialog; [onSelect] gets the chosen one. */
fun <T> View.showValuesDialog(items: List<T>, current: T?, transform: ((T) -> String)? = null, onSelect: (T) -> Unit) {
    val titles = items.map { transform?.invoke(it) ?: it.toString() }.toTypedArray()
    AlertDialog.Builder(context)
        .setSingleChoiceItems(titles, items.indexOf(current)) { dialog, which ->
            onSelect(items[which])
            dialog.dismiss()
        }
        .show()
}
