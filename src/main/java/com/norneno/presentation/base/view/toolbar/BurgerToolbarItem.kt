/*
 * Burger-menu navigation item for the toolbar. It inflates toolbar_item_burger into itself, and
 * setColor tints its single icon.
 */
package com.norneno.presentation.base.view.toolbar

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.ColorInt
import com.NorneNo.NaroFominskSushiBarNacumi.R
import app.core.extensions.bindView

class BurgerToolbarItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ToolbarNavigationItem(context, attrs, defStyleAttr) {

    private val burgerIcon by bindView<ImageView>(R.id.toolbarBurgerIcon)

    init {
        inflate(context, R.layout.toolbar_item_burger, this)
    }

    override fun setColor(@ColorInt color: Int) {
        // Only the icon is tinted, because this item binds no text view.
        burgerIcon.setColorFilter(color)
    }

}
