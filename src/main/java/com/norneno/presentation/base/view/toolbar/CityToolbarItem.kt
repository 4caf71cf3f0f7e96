/*
 * Toolbar navigation item that shows the current city. It inflates toolbar_item_city and fills the
 * label from AppSettings, and setColor tints the icon and label together.
 */
package com.norneno.presentation.base.view.toolbar

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.ColorInt
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.presentation.base.view.base.BaseTextView
import app.core.data.settings.AppSettings
import app.core.extensions.bindView

class CityToolbarItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ToolbarNavigationItem(context, attrs, defStyleAttr) {

    private val cityIcon by bindView<ImageView>(R.id.toolbarCityIcon)
    private val cityText by bindView<BaseTextView>(R.id.toolbarCityText)

    init {
        inflate(context, R.layout.toolbar_item_city, this)
        // Read once at construction. The label is empty when no city is set, and a later city
        // change shows only in a new item.
        cityText.text = AppSettings.getCity()?.name.orEmpty()
    }

    override fun setColor(@ColorInt color: Int) {
        cityIcon.setColorFilter(color)
        cityText.setTextColor(color)
    }

}
