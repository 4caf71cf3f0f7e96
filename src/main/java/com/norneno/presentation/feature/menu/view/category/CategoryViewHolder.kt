/*
 * Base list row for a food category that recolors itself from its expanded state.
 * SelectableViewHolder signals state changes through onStateChanged, which reruns refreshState.
 * populate also reruns refreshState after recording whether the category is custom. Subclasses
 * extend populate, which carries @CallSuper, and use the protected container, dividers, name view,
 * spacing and shadow setter for styling that depends on position.
 */
package com.norneno.presentation.feature.menu.view.category

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.TextView
import androidx.annotation.CallSuper
import app.core.util.ContextUtils
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.presentation.base.view.ArrowView
import com.norneno.presentation.base.view.recycler.SelectableViewHolder
import com.norneno.presentation.base.view.list.group.ViewTagDefaults
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowType

abstract class CategoryViewHolder(view: View) : SelectableViewHolder(view) {

    protected val container: ShadowRoundedView = itemView.findViewById(R.id.category_main_group)

    protected val topDivider: View = itemView.findViewById(R.id.category_top_divider)
    protected val bottomDivider: View = itemView.findViewById(R.id.category_bot_divider)

    private val group: View = itemView.findViewById(R.id.category_group)
    protected val nameView: TextView = itemView.findViewById(R.id.category_name)
    private val arrow: ArrowView = itemView.findViewById(R.id.category_arrow)

    protected val spacingBig: Int = ContextUtils.getDimen(view.context, R.dimen.spacing_big)

    /**
     * These theme colors are resolved once per holder. The accent color is looked up again on
     * every refresh.
     */
    private val buttonTextColor: Int = ContextUtils.getAttrColor(view.context, R.attr.colorButtonText)
    private val backgroundColor: Int = ContextUtils.getAttrColor(view.context, R.attr.colorBackground)

    /**
     * Set by populate; while collapsed, it selects the accent color instead of the main text
     * color.
     */
    private var isCustomCategory = false

    init {
        // Registers the category group with the base holder as its click target.
        setClickView(group)
    }

    private fun refreshState() {
        // An expanded row uses the button text color on an accent background. A collapsed row uses
        // resolveTextColor on the theme background.
        nameView.setTextColor(if (isExpanded()) buttonTextColor else resolveTextColor())
        // MULTIPLY with the same color as the text tints the arrow to match the name.
        arrow.setColorFilter(PorterDuffColorFilter(if (isExpanded()) buttonTextColor else resolveTextColor(), PorterDuff.Mode.MULTIPLY))

        arrow.setRotationArrow(isExpanded())

        container.setShadowBackgroundColor(if (isExpanded()) ContextUtils.getAccentColor(itemView.context) else backgroundColor)
    }

    private fun resolveTextColor(): Int {
        return if (isCustomCategory) ContextUtils.getAccentColor(itemView.context) else ContextUtils.getAttrColor(itemView.context, R.attr.colorMainText)
    }

    override fun onStateChanged() {
        refreshState()
    }

    protected fun setShadowType(shadowType: ShadowType) {
        container.setShadowType(shadowType)
    }

    @CallSuper
    open fun populate(categoryFood: CategoryFood, diffPositionType: ViewTagDefaults, onlyDiff: Boolean = false) {
        // Must be set before refreshState, because resolveTextColor reads it.
        isCustomCategory = categoryFood.isCustom
        refreshState()
        // isSelected mirrors the expanded state, but only populate updates it; onStateChanged
        // leaves it as it was.
        container.isSelected = isExpanded()
    }

}
