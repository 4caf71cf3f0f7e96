/*
 * Fills a menu header from a HeaderMenuModel with four info groups: time, minimum order sum,
 * delivery cost and free-delivery threshold. The title depends on whether the branch is in
 * delivery or pickup mode. The view lists are filled in onFinishInflate, and before that
 * applyTextColors and the child-group part of applyOrientation have nothing to act on. Each bind,
 * attach and configuration change recomputes the layout direction from the screen orientation and
 * the number of visible groups. Text colors are reapplied whenever the view becomes visible or the
 * header flag changes.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import app.core.data.prefs.BranchPreferences
import app.core.ui.feature.menu.header.HeaderMenuModel
import app.core.extensions.bindView
import app.core.extensions.dpToPx
import app.core.utils.formatCost
import app.core.utils.getAttrColor
import app.core.extensions.getString
import app.core.extensions.setVisible
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.presentation.base.view.base.BaseImageView
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.base.view.costView.CostTextView

class HeaderMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val timeView by bindView<TextView>(R.id.header_menu_avg_time)
    private val timeTextView by bindView<TextView>(R.id.header_menu_avg_time_text)
    private val minSumView by bindView<CostTextView>(R.id.header_menu_min_sum)
    private val deliveryCostView by bindView<CostTextView>(R.id.header_menu_delivery)
    private val freeDeliveryView by bindView<CostTextView>(R.id.header_menu_free_delivery)

    private val timeDeliveryGroup by bindView<LinearLayout>(R.id.header_menu_avg_time_group)
    private val minSumGroup by bindView<LinearLayout>(R.id.header_menu_min_sum_group)
    private val deliveryCostGroup by bindView<LinearLayout>(R.id.header_menu_delivery_group)
    private val freeDeliveryGroup by bindView<LinearLayout>(R.id.header_menu_free_dost_group)
    private val headerTitle by bindView<BaseTextView>(R.id.header_title)

    /**
     * When true, values and labels use the toolbar text color instead of the main text color.
     */
    private var isHeaderView = false

    /**
     * Inner child groups of the four groups, whose gravity and top margin follow the chosen
     * orientation.
     */
    private var orientedGroups = emptyList<LinearLayout>()
    private var groups = emptyList<LinearLayout>()
    private var icons = emptyList<BaseImageView>()
    private var valueTexts = emptyList<BaseTextView>()
    private var labelTexts = emptyList<BaseTextView>()

    /**
     * Resolved once at construction and used as the top margin of child groups in vertical mode.
     */
    private val mainTextMargin = resources.getDimensionPixelOffset(R.dimen.header_main_text_margin)

    /**
     * Recolors at once, so it can be called after bind. If it is called before onFinishInflate,
     * the lists are still empty and the colors are applied only when onVisibilityChanged next
     * reports VISIBLE.
     */
    fun setIsHeaderView(value: Boolean) {
        isHeaderView = value
        applyTextColors()
    }

    /**
     * Anything other than landscape selects vertical, including a null orientation from
     * onConfigurationChanged.
     */
    private fun onOrientationChanged(orientation: Int?) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyOrientation(HORIZONTAL)
        } else {
            applyOrientation(VERTICAL)
        }
    }

    /**
     * Counts visible groups, so it must run after the group visibilities are set. In portrait with
     * three visible groups the layout stays vertical: child groups are centered with a
     * mainTextMargin top margin. In portrait with two visible groups it is forced horizontal:
     * children align to start with a -2dp top margin.
     */
    private fun applyOrientation(orientation: Int) {
        val visibleGroups = groups.filter { it.visibility != View.GONE }
        var realOrientation = orientation
        // with two or fewer visible groups the items always stay in a row
        if (visibleGroups.size <= 2) {
            realOrientation = HORIZONTAL
        }
        when (realOrientation) {
            HORIZONTAL -> {
                orientedGroups.forEach { group ->
                    group.gravity = Gravity.START
                    (group.layoutParams as? MarginLayoutParams)?.topMargin =
                        -context.dpToPx(2f)
                }
            }
            VERTICAL -> {
                orientedGroups.forEach { group ->
                    group.gravity = Gravity.CENTER
                    (group.layoutParams as? MarginLayoutParams)?.topMargin =
                        mainTextMargin
                }
            }
        }
        // All four outer groups are set, including hidden ones.
        timeDeliveryGroup.orientation = realOrientation
        minSumGroup.orientation = realOrientation
        deliveryCostGroup.orientation = realOrientation
        freeDeliveryGroup.orientation = realOrientation
    }

    /**
     * When the group is hidden, the previously set amount is left in place.
     */
    private fun bindFreeDelivery(model: HeaderMenuModel) {
        freeDeliveryGroup.setVisible(model.isFreeDeliveryVisible)
        if (model.isFreeDeliveryVisible) {
            freeDeliveryView.setRoundedCost(model.freeDeliverySum)
        }
    }

    private fun bindDeliveryCost(model: HeaderMenuModel) {
        deliveryCostGroup.setVisible(model.isDeliveryCostVisible)
        if (model.isDeliveryCostVisible) {
            // A parseable value such as "150" is formatted as a cost, and any other string is
            // shown as is.
            val deliveryCost = model.deliveryCost.toDoubleOrNull()
            if (deliveryCost != null) {
                deliveryCostView.text = deliveryCost.formatCost()
            } else {
                deliveryCostView.text = model.deliveryCost
            }
        }
    }

    private fun applyTextColors() {
        // Icons always use the main text color, and only values and labels depend on isHeaderView.
        val mainTextColor = context.getAttrColor(R.attr.colorMainText)
        icons.forEach { icon ->
            icon.setImageColor(mainTextColor)
        }
        val textColor =
            if (isHeaderView) {
                context.getAttrColor(R.attr.colorToolbarText)
            } else {
                context.getAttrColor(R.attr.colorMainText)
            }
        valueTexts.forEach { text ->
            text.setTextColor(textColor)
        }
        labelTexts.forEach { text ->
            text.setTextColor(textColor)
        }
    }

    private fun bindTime(model: HeaderMenuModel) {
        timeDeliveryGroup.setVisible(model.isTimeVisible)
        if (model.isTimeVisible) {
            timeView.text = model.time
        }
        // The label is set even when the time group is hidden, using cook-time or average-time
        // wording.
        timeTextView.text =
            getString(if (model.isCookTime) R.string.header_menu_cook_time else R.string.header_menu_average_time)
    }

    fun bind(model: HeaderMenuModel) {
        bindTime(model)
        // The minimum sum group's visibility is never changed here, but its value is always
        // written.
        minSumView.setRoundedCost(model.minSum)
        bindDeliveryCost(model)
        bindFreeDelivery(model)
        // Runs after the visibility of every group is bound, so the count of visible groups
        // matches this model.
        onOrientationChanged(resources.configuration.orientation)

        headerTitle.text = getString(
            if (BranchPreferences.isDelivery()) R.string.info_delivery else R.string.info_pickup
        )
    }

    /**
     * Reapplies the layout on attach, since the orientation may differ from when bind last ran.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onOrientationChanged(resources.configuration.orientation)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        onOrientationChanged(newConfig?.orientation)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Each list holds the four views in the same order: time, minimum sum, delivery cost, free
        // delivery.
        orientedGroups = listOf(
            findViewById(R.id.header_menu_avg_time_group_child),
            findViewById(R.id.header_menu_min_sum_group_child),
            findViewById(R.id.header_menu_delivery_group_child),
            findViewById(R.id.header_menu_free_dost_group_child)
        )

        groups = listOf(
            timeDeliveryGroup,
            minSumGroup,
            deliveryCostGroup,
            freeDeliveryGroup
        )

        icons = listOf(
            findViewById(R.id.header_menu_avg_time_icon),
            findViewById(R.id.header_menu_min_sum_icon),
            findViewById(R.id.header_menu_delivery_icon),
            findViewById(R.id.header_menu_free_delivery_icon)
        )

        valueTexts = listOf(
            findViewById(R.id.header_menu_avg_time),
            findViewById(R.id.header_menu_min_sum),
            findViewById(R.id.header_menu_delivery),
            findViewById(R.id.header_menu_free_delivery)
        )

        labelTexts = listOf(
            findViewById(R.id.header_menu_avg_time_text),
            findViewById(R.id.header_menu_min_sum_text),
            findViewById(R.id.header_menu_delivery_text),
            findViewById(R.id.header_menu_free_delivery_text)
        )
    }

    /**
     * Recolors only on becoming visible, picking up the current theme attributes and header flag.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (visibility == View.VISIBLE) {
            applyTextColors()
        }
    }
}
