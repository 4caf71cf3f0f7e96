/*
 * Image view for icons that centers its image inside its bounds and passes every resource change
 * through TitleIconSizer.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import androidx.annotation.AttrRes

import com.norneno.presentation.base.view.base.BaseImageView
import com.norneno.presentation.base.view.titlelist.TitleIconSizer

class IconImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : BaseImageView(context, attrs, defStyleAttr) {

    init {
        scaleType = ImageView.ScaleType.CENTER_INSIDE
    }

    /**
     * Hands this view and resId to TitleIconSizer.applyIconSize before the image is set. In edit
     * mode that call is skipped and only the image is set.
     */
    override fun setImageResource(resId: Int) {
        if (!isInEditMode) TitleIconSizer.applyIconSize(this, resId)
        super.setImageResource(resId)
    }

}
