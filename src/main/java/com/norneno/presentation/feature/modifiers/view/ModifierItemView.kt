/*
 * Shows a modifier row with a counter, so the same modifier can be picked several times within a
 * category limit. bindExtras syncs the counter and the kcal icon with the bound modifier and its
 * category. setupViews sends taps on the row, the counter and the kcal icon to the listener
 * inherited from ModifierView.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.domain.modifier.ModifierLimits
import com.norneno.presentation.base.view.CounterView
import com.norneno.presentation.base.view.base.BaseImageView
import app.core.extensions.getAccentColor as accentColor
import app.core.extensions.bindView
import app.core.extensions.dpToPx
import core.common.extensions.setRoundBackground
import app.core.utils.getAttrColor as themeColor

class ModifierItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : ModifierView(context, attrs, defStyleAttr) {

    private val counterView by bindView<CounterView>(R.id.modifier_item_add)
    private val modifiersKcalView by bindView<BaseImageView>(R.id.modifiers_kcal_view)

    init {
        context.themeColor(R.attr.colorBackground)
    }

    override fun bindExtras() {

        val maxCount = ModifierLimits.getMaxCount(categoryModifiers)
        val currentCount = ModifierLimits.getCurrentCount(categoryModifiers)

        // Increase is allowed only while the category total is below its limit: with max 3, two
        // chosen enables it and three disables it. Decrease depends only on this modifier's own
        // count.
        counterView.setIncreaseEnabled(currentCount < maxCount)
        counterView.setDecreaseEnabled(modifier.count > 0)
        counterView.setCount(modifier.count)

        // The kcal icon shows only when ifMacros is true for the modifier.
        modifiersKcalView.setVisibility(if (!modifier.ifMacros()) View.GONE else View.VISIBLE)
    }

    override fun setupViews() {
        setOnClickListener {
            // A tap on the row only switches between none and one: count 0 adds and count 1
            // clears. Any larger count changes only through the counter buttons.
            when (counterView.count) {
                0 -> addModifier()
                1 -> removeModifier()
                else -> {
                }
            }
        }
        counterView.setListener(object : CounterView.Listener {
            override fun onDecrease() {
                removeModifier()
            }

            override fun onIncrease() {
                addModifier()
            }
        })
        // Gives the icon a round accent background with a white kcal image. Tapping it reports the
        // modifier as selected and leaves its count unchanged.
        val iconSize = context.dpToPx(360)
        val iconPadding = context.dpToPx(8)
        modifiersKcalView.setRoundBackground(iconSize, iconPadding, false, context.accentColor())
        modifiersKcalView.setImageResource(R.drawable.ic_kcal)
        modifiersKcalView.setColorFilter(Color.WHITE)
        modifiersKcalView.setOnClickListener { listener?.onModifierSelected(modifier) }
    }

    /**
     * Both helpers pass notifyListener on unchanged and do nothing when no listener is set.
     */
    private fun removeModifier() {
        listener?.onModifierCleared(modifier, notifyListener)
    }

    private fun addModifier() {
        listener?.onModifierAdded(categoryModifiers, modifier, notifyListener)
    }
}
