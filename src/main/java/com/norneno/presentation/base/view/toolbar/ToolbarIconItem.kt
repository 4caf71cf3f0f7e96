package com.norneno.presentation.base.view.toolbar

import androidx.annotation.DrawableRes
import com.norneno.presentation.base.view.base.BaseImageView
import app.core.extensions.setVisible as visible

class ToolbarIconItem {

    var clickListener: (() -> Unit)? = null
        set(value) {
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

    fun setIconRes(@DrawableRes iconRes: Int) {
        this.iconRes = iconRes
        imageView?.setImageResource(iconRes)
    }

    fun bindImageView(imageView: BaseImageView?) {
        this.imageView = imageView
        imageView?.setImageResource(iconRes)
        imageView?.visible(visible)
        imageView?.setOnClickListener { clickListener?.invoke() }
    }

    private var visible: Boolean = true

    fun setVisible(visible: Boolean) {
        this.visible = visible
        imageView?.visible(visible)
    }

}
