/*
 * Opens a bottom-sheet picker from any view: it walks the view's context wrappers up to the
 * hosting FragmentActivity, shows a BottomPickerView inside a BottomDialog through that activity's
 * fragment manager, and hides the sheet from either of the picker's callbacks, the second after
 * handing the chosen item to onSelect.
 */
package app.core.extensions

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.norneno.presentation.base.bottomDialog.BottomDialog
import com.norneno.presentation.base.view.BottomPickerView

/** Lets the user pick one of [items] in a bottom sheet; [onSelect] gets the chosen one. */
fun <T> View.showValuesDialog(items: List<T>, current: T?, transform: ((T) -> String)? = null, onSelect: (T) -> Unit) {
    var host: Context? = context
    while (host is ContextWrapper && host !is FragmentActivity) host = host.baseContext
    // With no FragmentActivity behind the context, nothing is shown and onSelect never runs.
    val activity = host as? FragmentActivity ?: return
    val picker = BottomPickerView(context)
    val dialog = BottomDialog.createAndShow(picker, activity.supportFragmentManager, activity, false, null)
    picker.showItems(items, current, transform, { dialog.hideSheet() }) {
        onSelect(it)
        dialog.hideSheet()
    }
}
