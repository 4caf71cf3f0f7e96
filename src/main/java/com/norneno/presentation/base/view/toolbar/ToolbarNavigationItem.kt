package com.norneno.presentation.base.view.toolbar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt

/** The toolbar's navigation slot (back, burger, city), drawn in the toolbar's icon colour. */
abstract class ToolbarNavigationItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each subclass recolours its own content. The toolbar passes its icon colour.
     */
    abstract fun setColor(@ColorInt color: Int)
}
