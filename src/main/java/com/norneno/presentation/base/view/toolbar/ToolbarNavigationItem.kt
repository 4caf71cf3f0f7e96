package com.norneno.presentation.base.view.toolbar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt

/** The toolbar's navigation slot (back, burger, city): tinted with the toolbar's icon colour. */
abstract class ToolbarNavigationItem(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    abstract fun setColor(@ColorInt color: Int)
}
