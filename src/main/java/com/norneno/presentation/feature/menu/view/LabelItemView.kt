/*
 * Shows one food label as a colored chip and reports taps through labelListener. It passes null
 * when the chip is already selected and the bound label otherwise.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import app.core.extensions.bindView
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.foods.Label

class LabelItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val labelText by bindView<TextView>(R.id.list_item_label_text)

    /**
     * Null until bindLabel runs, so a tap before binding also reports null.
     */
    private var label: Label? = null
    var labelListener: ((Label?) -> Unit)? = null

    fun bindLabel(label: Label) {
        this.label = label
        labelText.text = label.name
        labelText.setTextColor(label.textColorInt)
        // The label's background color is multiplied into the existing background, and alpha 200
        // of 255 leaves it slightly translucent.
        val colorFilter = PorterDuffColorFilter(label.bgColorInt, PorterDuff.Mode.MULTIPLY)
        labelText.background.colorFilter = colorFilter
        labelText.background.alpha = 200
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // This class never changes the selected state; it only reads it.
        labelText.setOnClickListener {
            if (it.isSelected) {
                labelListener?.invoke(null)
            } else {
                if (!it.isSelected) labelListener?.invoke(label)
            }
        }
    }
}
