/*
 * Back-arrow navigation item for the toolbar: it inflates toolbar_item_back into itself and tints
 * both the arrow icon and its label with one color.
 */
package com.norneno.presentation.base.view.toolbar

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.ColorInt
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.presentation.base.view.base.BaseTextView
import app.core.extensions.bindView

class BackToolbarItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ToolbarNavigationItem(context, attrs, defStyleAttr) {

    private val backIcon by bindView<ImageView>(R.id.toolbarBackIcon)
    private val backText by bindView<BaseTextView>(R.id.toolbarBackText)

    init {
        inflate(context, R.layout.toolbar_item_back, this)
    }

    /**
     * The color filter tints the icon image. Both views come from the layout inflated in init.
     */
    override fun setColor(@ColorInt color: Int) {
        backIcon.setColorFilter(color)
        backText.setTextColor(color)
    }

}
