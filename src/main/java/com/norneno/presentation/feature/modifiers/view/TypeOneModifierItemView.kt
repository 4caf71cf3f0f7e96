/*
 * Shows a modifier row with a CheckAimView mark, bound and clicked the same way as the checkbox
 * row. The selected state comes from the modifier's count. A tap toggles it and reports an add or
 * a clear to the inherited listener. The kcal icon reports the modifier through
 * onModifierSelected.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.presentation.base.view.CheckAimView
import com.norneno.presentation.base.view.base.BaseImageView
import app.core.extensions.getAccentColor as accentColor
import core.common.extensions.animateClick
import app.core.extensions.bindView
import app.core.extensions.dpToPx
import core.common.extensions.setRoundBackground
import app.core.utils.getAttrColor as themeColor

class TypeOneModifierItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : ModifierView(context, attrs, defStyleAttr) {

    private val radioButton by bindView<CheckAimView>(R.id.radiobutton_choose_modifier)
    private val modifiersKcalView by bindView<BaseImageView>(R.id.modifiers_kcal_view)

    init {
        context.themeColor(R.attr.colorBackground)
    }

    override fun bindExtras() {
        val count = modifier.count
        // A count of zero or less dims the mark to 40% opacity, and any count other than zero
        // selects the row. For example, count 0 gives a dim, unselected row and count 2 gives a
        // full, selected one.
        radioButton.setAlpha(if (modifier.count <= 0) 0.4f else 1f)
        applySelected(count != 0)

        modifiersKcalView.setVisibility(if (!modifier.ifMacros()) View.GONE else View.VISIBLE)
    }

    override fun setupViews() {
        setOnClickListener {
            radioButton.animateClick()
            // The flag is flipped before onCheckChanged reads it back from the clicked row, so the
            // listener gets the new state.
            applySelected(!isSelected)
            onCheckChanged(it.isSelected)
        }

        // Gives the icon a round accent background with a white kcal image.
        val iconSize = context.dpToPx(360)
        val iconPadding = context.dpToPx(8)
        modifiersKcalView.setRoundBackground(iconSize, iconPadding, false, context.accentColor())
        modifiersKcalView.setImageResource(R.drawable.ic_kcal)
        modifiersKcalView.setColorFilter(Color.WHITE)
        modifiersKcalView.setOnClickListener { listener?.onModifierSelected(modifier) }

    }

    private fun applySelected(selected: Boolean) {
        // Only the row's own selected flag is set here. This code changes radioButton only through
        // its opacity and its click animation.
        isSelected = selected
    }

    private fun onCheckChanged(isChecked: Boolean) {
        // True reports an add along with the category's modifiers, and false clears this modifier.
        // notifyListener is passed on as it is.
        if (isChecked) {
            listener?.onModifierAdded(categoryModifiers, modifier, notifyListener)
        } else {
            listener?.onModifierCleared(modifier, notifyListener)
        }
    }
}
