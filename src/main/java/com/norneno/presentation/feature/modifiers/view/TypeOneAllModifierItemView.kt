/*
 * Shows a modifier row with a checkbox, where each modifier is either on or off. bindExtras takes
 * the checked state from the modifier's count. A tap flips that state and reports it to the
 * inherited listener as an add or a clear. The kcal icon reports the modifier through
 * onModifierSelected.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.presentation.base.view.CheckView
import com.norneno.presentation.base.view.base.BaseImageView
import app.core.extensions.getAccentColor as accentColor
import core.common.extensions.animateClick
import app.core.extensions.bindView
import app.core.extensions.dpToPx
import core.common.extensions.setRoundBackground

class TypeOneAllModifierItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : ModifierView(context, attrs, defStyleAttr) {

    private val checkbox by bindView<CheckView>(R.id.checkbox_choose_modifier)
    private val modifierKcalView by bindView<BaseImageView>(R.id.modifier_kcal_view)

    override fun bindExtras() {
        val count = modifier.count
        // Any count other than zero means checked. A count of zero dims the checkbox to 40%
        // opacity and unchecks it.
        checkbox.setAlpha(if (modifier.count <= 0) 0.4f else 1f)
        applySelected(count != 0)

        modifierKcalView.setVisibility(if (!modifier.ifMacros()) View.GONE else View.VISIBLE)
    }

    override fun setupViews() {
        setOnClickListener {
            checkbox.animateClick()
            // The flag is flipped before onCheckChanged reads it from the clicked view, which is
            // this row. So an unchecked row that is tapped becomes selected and calls
            // onModifierAdded.
            applySelected(!isSelected)
            onCheckChanged(it.isSelected)
        }
        val iconSize = context.dpToPx(360)
        val iconPadding = context.dpToPx(8)
        modifierKcalView.setRoundBackground(iconSize, iconPadding, false, context.accentColor())
        modifierKcalView.setImageResource(R.drawable.ic_kcal)
        modifierKcalView.setColorFilter(Color.WHITE)
        modifierKcalView.setOnClickListener { listener?.onModifierSelected(modifier) }
    }

    private fun applySelected(selected: Boolean) {
        // Keeps the row's selected flag and the checkbox's selected flag the same.
        isSelected = selected
        checkbox.isSelected = selected
    }

    private fun onCheckChanged(isChecked: Boolean) {
        // True reports an add along with the category's modifiers, while false clears only this
        // modifier.
        if (isChecked) {
            listener?.onModifierAdded(categoryModifiers, modifier, notifyListener)
        } else {
            listener?.onModifierCleared(modifier, notifyListener)
        }
    }
}
