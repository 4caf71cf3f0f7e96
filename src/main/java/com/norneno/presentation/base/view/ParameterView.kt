/*
 * Shows a food item's parameters as one row of equal-width cells, one cell per parameter, or
 * collapses them into a single cell that opens a selection dialog when they do not fit. An
 * optional options button can take the last cell. calculateColumns works out the column count and
 * cell width from a width, rebuilds the child views and then calls refreshItems, which chooses
 * between the row layout and the collapsed layout. setData stores the list, the chosen parameter
 * and the modifier flag; choices made by the user are reported through listener, and taps on the
 * options button through modifierListener.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.core.content.res.ResourcesCompat
import app.core.extensions.applyVisibility
import app.core.extensions.getAccentColor as getDefaultColor
import app.common.extensions.dimension as getDimension
import app.core.extensions.getString as getStringResource
import app.core.utils.getAttrColor as getThemeColor
import app.core.extensions.isVisible
import app.core.extensions.setRipple
import app.core.extensions.setTextStyle
import app.core.extensions.showValuesDialog
import app.core.extensions.withRounded
import app.core.features.common.ui.display.metrics.getScreenWidth
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.presentation.utils.DrawableFactory
import kotlin.math.floor

class ParameterView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds a copy of the list passed to setData; it is cleared and refilled on each call, so
     * later changes to the caller's list are not seen here.
     */
    private val parameters = mutableListOf<FoodParameter>()
    /**
     * The current choice, set by setData, by a cell tap or by the dialog.
     */
    private var selectedParameter: FoodParameter? = null
    /**
     * When true, the last column is given to the options button instead of a parameter.
     */
    private var hasModifier = false

    private val itemBackgroundColor = context.getThemeColor(R.attr.colorParameterBackgroundItem)
    private val buttonTextColor = context.getThemeColor(R.attr.colorButtonText)
    private val backgroundColor = context.getThemeColor(R.attr.colorParameterBackground)

    private var defaultColor: Int = 0
    private var columns = 0
    /**
     * Width of one cell in pixels, set by calculateColumns; hasOverflow compares measured text
     * against it.
     */
    private var itemWidth = 0f

    private var mainView: View? = null
    private var mainTextView: TextView? = null

    private val radius = context.getDimension(R.dimen.main_radius)
    private val halfSpacing = context.getDimension(R.dimen.spacing_big_half)
    private val spacing = context.resources.getDimensionPixelOffset(R.dimen.spacing_normal)
    private val parameterHeight = context.resources.getDimensionPixelSize(R.dimen.parameter_height)
    private val horizontalPadding = context.resources.getDimensionPixelSize(R.dimen.parameter_view_padding_start_end)
    private val inflater = LayoutInflater.from(context)

    // Paint для измерения текста параметров
    private val textPaint = Paint().apply {
        // Text is measured at the 13 size in the bold font; hasOverflow compares these widths with
        // the cell width.
        textSize = context.resources.getDimensionPixelSize(R.dimen.font_size_13).toFloat()
        typeface = ResourcesCompat.getFont(context, R.font.opensans_bold)
    }

    // Минимальная ширина ячейки: текст кнопки опций с отступами
    private val minWidth: Float by lazy {
        val text = getStringResource(R.string.food_options)
        val paint = Paint().apply {
            textSize = context.resources.getDimensionPixelSize(R.dimen.font_size_14).toFloat()
        }
        // The options label is measured at the 14 size with the default typeface, plus horizontal
        // padding on both sides, so each computed cell is at least this wide.
        paint.measureText(text) + (horizontalPadding * 2)
    }

    /**
     * Based on the screen width minus spacing on both sides, not on the measured width, so it can
     * be used in init and onConfigurationChanged before layout.
     */
    private val viewWidth: Int
        get() = getScreenWidth() - spacing * 2

    /**
     * One cell per column, in order; the last one doubles as the options button when hasModifier
     * is set.
     */
    private val parameterTextViews = mutableListOf<TextView>()

    var listener: ((FoodParameter) -> Unit)? = null
    var modifierListener: (() -> Unit)? = null

    private val parameterBackground: Drawable by lazy {
        val radius = context.getDimension(R.dimen.parameter_radius).toFloat()
        DrawableFactory.createRoundedDrawable(backgroundColor, radius)
    }

    /**
     * The width used for the last column calculation; -1 means none yet, and refreshItems does
     * nothing until a positive width has been applied.
     */
    private var lastWidth = -1

    init {
        setGravity(Gravity.CENTER_VERTICAL)
        clipToPadding = false
        clipChildren = false
        background = parameterBackground

        // Sizes the columns from the screen width right away, so lastWidth is positive and setData
        // can lay out items before the view is measured.
        calculateColumns(viewWidth)
    }

    private fun applyRoundedStyle(view: View, onlyForSelectState: Boolean = true) {
        view.withRounded(radius, halfSpacing, onlyForSelectState)
    }

    private fun calculateColumns(forWidth: Int) {
        // setData passes the view's own width, which is 0 before layout; this return keeps the
        // screen-based result from init.
        if (forWidth <= 0) return
        // The same width gives the same columns, so the views are not rebuilt and their state is
        // kept.
        if (lastWidth == forWidth) return
        lastWidth = forWidth

        val availableWidth = forWidth - paddingStart - paddingEnd

        // Формула: (Доступная ширина + отступ) / (Минимальная ширина + отступ)
        val totalItemSlot = (availableWidth + spacing) / (minWidth + spacing)
        // Example: available 1000 px, spacing 20 and minWidth 230 give (1000 + 20) / (230 + 20) =
        // 4.08, so 4 columns.
        columns = floor(totalItemSlot.toDouble()).toInt()

        // Ограничение количества колонок по ориентации экрана
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && columns > 5) {
            columns = 5
        }
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && columns > 4) {
            columns = 4
        }

        // Расчет итоговой ширины каждой ячейки
        // Формула: (Доступная ширина - отступы между колонками) / количество колонок
        val totalSpacing = spacing * columns
        // One spacing is added back because there are only columns - 1 gaps; with the numbers
        // above, (1000 - 80 + 20) / 4 = 235 px, and 4 × 235 + 3 × 20 = 1000.
        val calculatedItemWidth = (availableWidth - totalSpacing + spacing) * 1f / columns

        itemWidth = calculatedItemWidth

        // Rebuilding first discards cells sized for the old column count; refreshItems then fills
        // the new cells with the current data.
        rebuildViews()
        refreshItems()
    }

    private fun createItemBackground(backgroundColor: Int? = null): Drawable {
        // Without an explicit colour the cell uses defaultColor as its normal background;
        // itemBackgroundColor is the selected-state colour here.
        val background = backgroundColor ?: defaultColor
        val selectColor = itemBackgroundColor
        return DrawableFactory.createSelectedStateDrawable(context, radius, background, selectColor)
    }

    private fun addMainView() {
        val view: View = inflater.inflate(R.layout.custom_parameter_text_list, null, false)
        // Weight columns - 1 lets this cell span all but one column beside the options button;
        // when it is the only visible weighted child it takes the whole row.
        view.layoutParams = LinearLayout.LayoutParams(0, parameterHeight, columns - 1f).apply {
            marginEnd = spacing
        }
        view.background = createItemBackground(itemBackgroundColor)
        val textView = view.findViewById<TextView>(R.id.custom_parameter_text_list)
        textView.text = selectedParameter?.fullDescription

        textView.setTextStyle(R.style.ParameterSelectedTextStyle)

        view.setOnClickListener {
            // Taps are ignored until a parameter is selected, since the dialog needs a current
            // value.
            val parameter = selectedParameter ?: return@setOnClickListener
            it.setRipple()
            // The dialog lists every stored parameter by fullDescription; on a pick, the cell text
            // and the selection are updated before listener is called.
            showValuesDialog(parameters, parameter, { it.fullDescription }) {
                textView.text = it.fullDescription
                selectedParameter = it
                this.listener?.invoke(it)
            }
        }
        applyRoundedStyle(view, false)

        addView(view)
        mainView = view
        mainTextView = textView
    }

    private fun addTextViews() {
        // Called after removeAllViews, so the old cells are already detached and only the list
        // needs emptying.
        parameterTextViews.clear()
        val size = columns

        for (index in 0 until size) {
            val view = (inflater.inflate(R.layout.custom_parameter_text, null, false) as TextView).apply {

                layoutParams = LinearLayout.LayoutParams(0, parameterHeight, 1f).apply {
                    // Every cell except the last keeps spacing at its end; refreshItems later
                    // adjusts these margins per item.
                    if (index != columns - 1) marginEnd = spacing
                }
                background = createItemBackground()
                setOnClickListener {
                    // Cells carry their parameter in tag, which refreshItems sets; a cell without
                    // a tag does nothing on tap.
                    val parameter = it.tag as? FoodParameter ?: return@setOnClickListener
                    it.setRipple()

                    // Если выбран тот же элемент - ничего не делаем
                    if (parameter == selectedParameter) return@setOnClickListener

                    selectedParameter = parameter
                    applySelectionStyles()
                    listener?.invoke(parameter)
                }
            }
            applyRoundedStyle(view)

            addView(view)
            parameterTextViews.add(view)
        }
    }

    private fun rebuildViews() {
        removeAllViews()
        addMainView()
        addTextViews()
    }

    private fun hasOverflow(): Boolean {
        // Example: 4 columns with the options button leave 3 slots, so 4 parameters overflow even
        // when each text fits.
        val visibleCount = if (hasModifier) columns - 1 else columns
        if (parameters.size > visibleCount) return true
        // Each text must fit inside the cell minus its horizontal padding on both sides; a single
        // description that is too long collapses the whole row.
        val availableWidth = itemWidth - (horizontalPadding * 2)
        return parameters.any { parameter ->
            textPaint.measureText(parameter.fullDescription) > availableWidth
        }
    }

    private fun View.setMarginEnd(marginEnd: Int) {
        (this.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd = marginEnd
    }

    private fun setupModifierButton() {
        // Reuses the last cell and replaces its background, text, colour and click handler;
        // setData rebuilds the views when the options button is removed, so these changes do not
        // stay on a parameter cell.
        val textView = parameterTextViews.lastOrNull() ?: return
        textView.background = createItemBackground(context.getDefaultColor())
        applyRoundedStyle(textView, false)
        textView.text = getStringResource(R.string.food_options)
        textView.setOnClickListener { modifierListener?.invoke() }
        textView.setTextColor(buttonTextColor)

        textView.isVisible(true)
    }

    private fun applySelectionStyles() {
        // With nothing selected, the cells keep their current styles.
        val current = selectedParameter ?: return
        for (textView in parameterTextViews) {
            val tag = textView.tag as? FoodParameter ?: continue
            // Matching by parameterId means a chosen parameter passed as a different instance with
            // the same id is still highlighted.
            val selected = current.parameterId == tag.parameterId
            if (selected) {
                textView.setTextStyle(R.style.ParameterSelectedTextStyle)
            } else {
                textView.setTextStyle(R.style.ParameterUnselectedTextStyle)
            }
            textView.isSelected = selected
        }
    }

    private fun setParameterListMarginEnd(marginEnd: Int) {
        mainView?.setMarginEnd(marginEnd)
    }

    private fun refreshItems() {
        // Nothing changes for an empty list or before a width has been applied; the previous
        // contents stay as they were.
        if (parameters.isEmpty() || columns < 0 || lastWidth <= 0) return

        val overflow = hasOverflow()

        if (overflow) {
            // In the collapsed layout, only the main cell stays visible, plus the options button
            // when there is a modifier.
            parameterTextViews.forEach { it.isVisible(false) }
            mainView?.isVisible(true)

            if (hasModifier) {
                // A gap is needed only when the options button sits after the main cell.
                setParameterListMarginEnd(spacing)
                setupModifierButton()
            } else {
                setParameterListMarginEnd(0)
            }
            mainTextView?.text = selectedParameter?.fullDescription
        } else {
            // The row layout fills the cells in order, parameter i into cell i, up to the column
            // count.
            mainView?.isVisible(false)

            for (index in 0 until columns) {
                // The last column becomes the options button, so with a modifier at most columns -
                // 1 parameters are shown.
                if (hasModifier && index == columns - 1) {
                    setupModifierButton()
                    break
                }

                val textView = parameterTextViews.getOrNull(index) ?: break
                val parameter = parameters.getOrNull(index)
                val nextParam = parameters.getOrNull(index + 1)

                // The last parameter's cell drops its end margin when no options button follows
                // it.
                if (parameter != null && nextParam == null && !hasModifier) {
                    textView.setMarginEnd(0)
                } else {
                    textView.setMarginEnd(spacing)
                }

                if (parameter == null) {
                    // Cells beyond the end of the list are hidden through applyVisibility, with
                    // the modifier flag as its second argument.
                    textView.applyVisibility(false, hasModifier)
                } else {
                    textView.isVisible(true)
                    textView.tag = parameter
                    textView.text = parameter.fullDescription
                    // An earlier refresh may have turned the last cell into the options button, so
                    // its background and rounded style are restored here.
                    if (index == columns - 1) {
                        textView.background = createItemBackground()
                        applyRoundedStyle(textView)
                    }
                }
            }
            // Runs after the tags are set, because the selection is matched against them.
            applySelectionStyles()
        }
    }

    // ==========================================================
    // ===================== PUBLIC API =========================
    // ==========================================================

    fun setData(
        parameters: List<FoodParameter>?,
        chosenParameter: FoodParameter?,
        isHaveModifier: Boolean
    ) {
        // Before layout, width is 0 and this does nothing; after layout, a changed width rebuilds
        // the cells, and the refresh at the end replaces what that inner refresh drew from the old
        // data.
        calculateColumns(forWidth = width)

        // Dropping the modifier needs fresh cells, since setupModifierButton left the last one
        // with the options text, colour and click handler.
        if (hasModifier && !isHaveModifier) rebuildViews()
        hasModifier = isHaveModifier
        this.parameters.clear()
        parameters?.let { this.parameters.addAll(it) }
        selectedParameter = chosenParameter

        refreshItems()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // An orientation change alters both the screen width and the column cap, so the columns
        // are recalculated.
        calculateColumns(viewWidth)
    }
}
