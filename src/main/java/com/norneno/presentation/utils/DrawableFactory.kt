/*
 * Creates backgrounds from theme attributes and dimension resources: plain rounded rectangles,
 * stroked shapes, StateListDrawables that change fill on press or selection, and a circular
 * soft-shadow ShapeDrawable. Most state builders make two GradientDrawables with the same radius
 * and stroke, so only the fill changes between states, and add the state-specific entry before an
 * empty-state fallback. Several methods delegate to createSolidDrawable or createTwoStateDrawable,
 * and omitted arguments are filled from the passed Context's theme on each call.
 */
package com.norneno.presentation.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.OvalShape
import androidx.annotation.ColorInt
import app.common.extensions.ResourceUtils
import app.core.utils.getAttrColor as colorFromAttr
import app.common.extensions.dimension
import app.core.extensions.dpToPx
import com.NorneNo.NaroFominskSushiBarNacumi.R

object DrawableFactory {

    /**
     * Read once, on the first call that relies on the default padding, then reused.
     */
    private val shadowPadding by lazy { ResourceUtils.getDimenPx(R.dimen.shadow_content_padding) }

    fun createShadowDrawable(
        context: Context,
        padding: Int = shadowPadding
    ): Drawable {
        val shadowColor = context.colorFromAttr(R.attr.colorShadow)
        val backgroundColor = context.colorFromAttr(R.attr.colorBackground)
        val drawable = ShapeDrawable()
        drawable.shape = ShadowShape(backgroundColor, shadowColor, padding)
        // Content is inset on every side by the shadow width, so it sits inside the filled circle
        // that ShadowShape draws and not over its fading rim.
        drawable.setPadding(padding, padding, padding, padding)
        return drawable
    }

    /**
     * Plain rectangle filled with the theme background colour and rounded by the main_radius
     * dimension.
     */
    fun createCardDrawable(context: Context): GradientDrawable {
        return GradientDrawable().apply {
            setColor(context.colorFromAttr(R.attr.colorBackground))
            shape = GradientDrawable.RECTANGLE
            cornerRadius = context.dimension(R.dimen.main_radius)
        }
    }

    fun createSolidDrawable(@ColorInt color: Int, cornerRadius: Float): Drawable {
        return GradientDrawable().apply {
            setColor(color)
            setCornerRadius(cornerRadius)
        }
    }

    /**
     * Gives the same result as createSolidDrawable: one GradientDrawable with a single fill and a
     * uniform corner radius.
     */
    fun createRoundedDrawable(@ColorInt color: Int, radius: Float): Drawable = createSolidDrawable(color, radius)

    fun createPressedStateDrawable(
        context: Context,
        @ColorInt strokeColor: Int = context.colorFromAttr(R.attr.colorEmptyIconMain),
        strokeWidth: Int = context.dpToPx(1),
        cornerRadius: Float = ResourceUtils.getDimenPx(R.dimen.main_radius).toFloat(),
        @ColorInt fillColor: Int = context.colorFromAttr(R.attr.colorBackground),
        @ColorInt pressedFillColor: Int = context.colorFromAttr(R.attr.colorBackgroundSelected)
    ): Drawable {
        // Default arguments are evaluated per call from the given context, so omitted colours
        // follow that context's theme.
        val stateListDrawable = StateListDrawable()

        stateListDrawable.apply {
            // The pressed look fades out over 400 ms on release; no enter fade is set, so it
            // appears at once on press.
            setExitFadeDuration(400)

            val pressedDrawable = GradientDrawable()
            pressedDrawable.cornerRadius = cornerRadius
            pressedDrawable.setColor(pressedFillColor)
            // Both entries share stroke width and colour, so only the fill changes when pressed.
            pressedDrawable.setStroke(strokeWidth, strokeColor)
            addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)

            val defaultDrawable = GradientDrawable()
            defaultDrawable.cornerRadius = cornerRadius
            defaultDrawable.setColor(fillColor)
            defaultDrawable.setStroke(strokeWidth, strokeColor)
            // An empty state set matches every state and StateListDrawable takes the first match,
            // so this fallback has to come after the pressed entry or it would hide it.
            addState(intArrayOf(), defaultDrawable)
        }

        return stateListDrawable
    }

    fun createSelectedStateDrawable(
        context: Context,
        cornerRadius: Float = ResourceUtils.getDimenPx(R.dimen.main_radius).toFloat(),
        @ColorInt fillColor: Int = context.colorFromAttr(R.attr.colorBackground),
        @ColorInt selectedFillColor: Int = context.colorFromAttr(R.attr.colorBackgroundSelected),
        strokeWidth: Int? = 0,
        @ColorInt strokeColor: Int = context.colorFromAttr(R.attr.colorEmptyIconMain)
    ): Drawable {
        // Keyed on state_selected, not pressed, and with no fade durations, so the switch between
        // fills is instant.
        val stateListDrawable = StateListDrawable()

        stateListDrawable.apply {
            val pressedDrawable = GradientDrawable()
            pressedDrawable.cornerRadius = cornerRadius
            pressedDrawable.setColor(selectedFillColor)
            // A null or non-positive strokeWidth, the default 0 included, leaves both entries
            // without an outline.
            if (strokeWidth != null && strokeWidth > 0) pressedDrawable.setStroke(strokeWidth, strokeColor)
            addState(intArrayOf(android.R.attr.state_selected), pressedDrawable)

            val defaultDrawable = GradientDrawable()
            defaultDrawable.cornerRadius = cornerRadius
            defaultDrawable.setColor(fillColor)
            if (strokeWidth != null && strokeWidth > 0) defaultDrawable.setStroke(strokeWidth, strokeColor)
            addState(intArrayOf(), defaultDrawable)
        }

        return stateListDrawable
    }

    fun createPressedStrokeDrawable(
        context: Context,
        @ColorInt strokeColor: Int = Color.parseColor("#20C2C2C2"),
        strokeWidth: Int = context.dpToPx(1),
        cornerRadius: Float = ResourceUtils.getDimenPx(R.dimen.main_radius).toFloat(),
        @ColorInt fillColor: Int = context.colorFromAttr(R.attr.colorBackground),
        @ColorInt pressedFillColor: Int = context.colorFromAttr(R.attr.colorBackgroundSelected)
    ): Drawable {
        // Built the same way as createPressedStateDrawable; only the default stroke colour
        // differs, a fixed parsed constant instead of a theme attribute.
        val stateListDrawable = StateListDrawable()

        stateListDrawable.apply {
            setExitFadeDuration(400)

            val pressedDrawable = GradientDrawable()
            pressedDrawable.cornerRadius = cornerRadius
            pressedDrawable.setColor(pressedFillColor)
            pressedDrawable.setStroke(strokeWidth, strokeColor)
            addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)

            val defaultDrawable = GradientDrawable()
            defaultDrawable.cornerRadius = cornerRadius
            defaultDrawable.setColor(fillColor)
            defaultDrawable.setStroke(strokeWidth, strokeColor)
            addState(intArrayOf(), defaultDrawable)
        }

        return stateListDrawable
    }

    /**
     * Selected shows a solid fill of selectColor; otherwise only an outline in the same colour is
     * drawn, with no fill set. Both use a fixed 100 px radius whatever the view size, and fade
     * over 400 ms in each direction.
     */
    fun createSelectedStrokeDrawable(context: Context, @ColorInt selectColor: Int, strokeWidth: Int): Drawable {
        val stateListDrawable = StateListDrawable()

        stateListDrawable.apply {
            setExitFadeDuration(400)
            setEnterFadeDuration(400)

            val selectedDrawable = GradientDrawable()
            selectedDrawable.cornerRadius = 100.0f
            selectedDrawable.setColor(selectColor)
            addState(intArrayOf(android.R.attr.state_selected), selectedDrawable)

            val defaultDrawable = GradientDrawable()
            defaultDrawable.cornerRadius = 100.0f
            defaultDrawable.setStroke(strokeWidth, selectColor)
            addState(intArrayOf(), defaultDrawable)
        }

        return stateListDrawable
    }

    fun createStrokedDrawable(
        context: Context,
        @ColorInt fillColor: Int,
        @ColorInt strokeColor: Int,
        cornerRadius: Float = context.dimension(R.dimen.main_radius)
    ): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(fillColor)
        // Stroke width is fixed at 2 dp converted to pixels with this context; only the colours
        // and radius can be chosen.
        drawable.setStroke(context.dpToPx(2), strokeColor)
        drawable.cornerRadius = cornerRadius
        return drawable
    }

    fun createTwoStateDrawable(
        @ColorInt fillColor: Int,
        @ColorInt pressedFillColor: Int,
        cornerRadius: Float
    ): Drawable {
        // Press-only state list with no strokes: the pressed entry and the createSolidDrawable
        // fallback share the radius, so only the colour changes on press.
        val stateListDrawable = StateListDrawable()

        stateListDrawable.apply {
            setExitFadeDuration(400)

            val pressedDrawable = GradientDrawable()
            pressedDrawable.setColor(pressedFillColor)
            pressedDrawable.cornerRadius = cornerRadius
            addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)

            addState(intArrayOf(), DrawableFactory.createSolidDrawable(
                fillColor,
                cornerRadius
            ))
        }

        return stateListDrawable
    }

    fun createDefaultTwoStateDrawable(
        context: Context,
        cornerRadius: Float
    ): Drawable {
        // Uses the theme background and selected-background colours, so callers pick only the
        // radius.
        val defaultFill = context.colorFromAttr(R.attr.colorBackground)
        val defaultPressedFill = context.colorFromAttr(R.attr.colorBackgroundSelected)
        return createTwoStateDrawable(defaultFill, defaultPressedFill, cornerRadius)
    }

    fun createSelectedTwoStateDrawable(
        context: Context,
        @ColorInt fillColor: Int
    ): Drawable {
        // Keeps the caller's fill for the normal state, uses the theme's selected-background
        // colour when pressed, and rounds by main_radius.
        return createTwoStateDrawable(
            fillColor,
            context.colorFromAttr(R.attr.colorBackgroundSelected),
            context.dimension(R.dimen.main_radius)
        )
    }

    /**
     * Ignores the Paint that ShapeDrawable passes in and draws with its own two paints: a radial
     * gradient from shadowColor at the centre to transparent at the edge, then a solid circle
     * shrunk by shadowRadius on top, so only the outer ring of the gradient shows.
     */
    class ShadowShape(
        @ColorInt private val fillColor: Int,
        @ColorInt private val shadowColor: Int,
        private val shadowRadius: Int
    ) : OvalShape() {

        /**
         * Stays null until the shape has been sized at least 2 px wide.
         */
        private var shadowGradient: RadialGradient? = null
        private val fillPaint = Paint()
        private val shadowPaint = Paint()

        init {
            fillPaint.color = fillColor
            // rect() is still empty here, so this call returns early; the first usable gradient is
            // built in onResize.
            updateGradient(rect().width().toInt())
        }

        private fun updateGradient(size: Int) {
            val radius = size / 2f
            // Widths under 2 px give a radius under 1; RadialGradient rejects a radius of zero or
            // less, so the previous shader is kept instead.
            if (radius < 1) return

            // Centre and radius are both half the width, so the gradient runs from the middle out
            // to the left and right edges; null positions spread the two colours evenly along it.
            shadowGradient =
                RadialGradient(
                    radius,
                    radius,
                    radius,
                    intArrayOf(shadowColor, Color.TRANSPARENT),
                    null,
                    Shader.TileMode.CLAMP
                )

            shadowPaint.shader = shadowGradient
        }

        override fun draw(canvas: Canvas, paint: Paint) {
            // E.g. a 100×100 shape with shadowRadius 10 draws the gradient circle at radius 50 and
            // the fill at radius 40, leaving a 10 px fading ring. The radius follows width only,
            // even for non-square bounds.
            val centerX = rect().width() / 2f
            val centerY = rect().height() / 2f
            canvas.drawCircle(centerX, centerY, centerX, shadowPaint)
            canvas.drawCircle(centerX, centerY, centerX - shadowRadius, fillPaint)
        }

        override fun onResize(width: Float, height: Float) {
            super.onResize(width, height)
            // super.onResize updates rect() first, which draw reads; the gradient is then rebuilt
            // for the new width.
            updateGradient(width.toInt())
        }
    }
}
