/*
 * Holds the icon, content description, visibility and click action of one toolbar button, apart
 * from its view. Values set before bindImageView are stored and applied once a BaseImageView is
 * bound. Values set afterwards go straight to the bound view.
 */
package com.norneno.presentation.base.view.toolbar

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.norneno.presentation.base.view.base.BaseImageView
import app.core.extensions.setVisible as visible

class ToolbarIconItem {

    var clickListener: (() -> Unit)? = null
        set(value) {
            // The non-null branch's lambda reads the field at click time, so it runs whichever
            // listener is current then.
            field = value
            when (value) {
                null -> imageView?.setOnClickListener(null)
                else -> imageView?.setOnClickListener { field?.invoke() }
            }
        }

    @JvmName("setClickAction")
    fun setClickListener(listener: (() -> Unit)?) {
        clickListener = listener
    }

    private var imageView: BaseImageView? = null

    @DrawableRes
    private var iconRes: Int = 0

    @StringRes
    private var wordRes: Int = 0

    /** The icon and the word that names the button (its content description). */
    fun setIconRes(@DrawableRes iconRes: Int, @StringRes wordRes: Int) {
        this.iconRes = iconRes
        this.wordRes = wordRes
        showIcon()
    }

    private fun showIcon() {
        imageView?.setImageResource(iconRes)
        // A wordRes of 0 clears the content description.
        imageView?.contentDescription = if (wordRes == 0) null else imageView?.context?.getString(wordRes)
    }

    fun bindImageView(imageView: BaseImageView?) {
        this.imageView = imageView
        showIcon()
        imageView?.visible(visible)
        // A click listener is installed even when clickListener is null; in that case a click does
        // nothing.
        imageView?.setOnClickListener { clickListener?.invoke() }
    }

    private var visible: Boolean = true

    fun setVisible(visible: Boolean) {
        this.visible = visible
        imageView?.visible(visible)
    }

}
