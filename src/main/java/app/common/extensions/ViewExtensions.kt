/*
 * Small helpers for views, edit texts and text listeners. Watchers added by doAfterTextChanged are
 * also recorded in a per-view registry, so removeAllTextChangedListeners can take them off again.
 * The registry holds views weakly.
 */
package app.common.extensions

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.IdRes
import app.core.extensions.bindView
import com.norneno.domain.App
import java.util.WeakHashMap

fun View.invisible() {
    visibility = View.INVISIBLE
}

// All descendants, depth first.
val ViewGroup.allViews: List<View>
    get() = (0 until childCount).flatMap { index ->
        val child = getChildAt(index)
        // Each child comes before its own subtree, so the list is in pre-order.
        listOf(child) + ((child as? ViewGroup)?.allViews ?: emptyList())
    }

fun View.lazyViewById(@IdRes id: Int): Lazy<View> = bindView(id)

fun Context.dimension(@DimenRes id: Int): Float = resources.getDimension(id)

fun dimension(@DimenRes id: Int): Float = App.getInstance().dimension(id)

// Ignores clicks for a moment.
fun View.blockClick() {
    isClickable = false
    // After 300 ms the view is made clickable, whatever its clickable state was before the call.
    postDelayed({ isClickable = true }, 300)
}

fun CompoundButton.invertChecked() {
    isChecked = !isChecked
}

fun View.isInFocus(): Boolean = hasFocus()

fun EditText.setEditSelection() {
    setSelection(text.length)
}

fun EditText.setEditText(text: String) {
    setText(text)
    // The cursor is put after the last character of the new text.
    setSelection(text.length)
}

fun View.setFocusChangeListener(listener: View.OnFocusChangeListener?) {
    onFocusChangeListener = listener
}

// Text watchers added through these helpers, so they can be removed together.
private val textWatchers = WeakHashMap<TextView, MutableList<TextWatcher>>()

internal fun trackTextWatcher(view: TextView, watcher: TextWatcher) {
    textWatchers.getOrPut(view) { mutableListOf() }.add(watcher)
}

fun TextView.removeAllTextChangedListeners() {
    // Only watchers recorded through trackTextWatcher are removed. Listeners added any other way
    // stay, and the view's entry leaves the registry.
    textWatchers.remove(this)?.forEach { removeTextChangedListener(it) }
}

// distinct: skip calls when the text did not change.
fun TextView.doAfterTextChanged(distinct: Boolean, action: (String) -> Unit) {
    val watcher = object : TextWatcher {
        // This is per watcher. It starts as null, so the first change always reaches the action,
        // even when the text is empty.
        private var last: String? = null
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // A null Editable is handled as empty text.
            val text = s?.toString() ?: ""
            if (distinct && text == last) return
            last = text
            action(text)
        }
    }
    addTextChangedListener(watcher)
    // Recording the watcher lets removeAllTextChangedListeners take it off later.
    trackTextWatcher(this, watcher)
}
