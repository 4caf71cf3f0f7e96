/*
 * Wrappers that take the view as an argument and call the view extensions. Several name pairs
 * (show/visible, hide/gone, bindView/lazyFindView, setTextStyle/setTextAppearance) run the same
 * extension.
 */
package app.core.utils

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StyleRes
import app.core.extensions.bindView
import app.core.extensions.hide
import app.core.extensions.isVisible
import app.core.extensions.setTextStyle
import app.core.extensions.setVisible
import app.core.extensions.show

// Static forms of the view helpers.
object ViewUtils {
    fun <T> bindView(root: View, @IdRes id: Int): Lazy<T> = root.bindView(id)

    fun <T> lazyFindView(root: View, @IdRes id: Int): Lazy<T> = root.bindView(id)

    fun show(view: View) = view.show()

    fun visible(view: View) = view.show()

    fun hide(view: View) = view.hide()

    fun gone(view: View) = view.hide()

    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

    fun isVisible(view: View): Boolean = view.isVisible

    fun hideKeyboard(view: View) = view.hideKeyboard()

    fun setTextStyle(view: TextView, @StyleRes style: Int) = view.setTextStyle(style)

    fun setTextAppearance(view: TextView, @StyleRes style: Int) = view.setTextStyle(style)

    /**
     * Does nothing when the view has no parent or its parent is not a ViewGroup.
     */
    fun removeFromParent(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    fun updateMargins(view: View, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
        // Views whose layout params hold no margins are left alone. A null argument keeps that
        // margin, so updateMargins(v, top = 8) changes only the top.
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.setMargins(
            left ?: params.leftMargin,
            top ?: params.topMargin,
            right ?: params.rightMargin,
            bottom ?: params.bottomMargin
        )
        // Setting the params again makes the view lay itself out with the new margins.
        view.layoutParams = params
    }
}
