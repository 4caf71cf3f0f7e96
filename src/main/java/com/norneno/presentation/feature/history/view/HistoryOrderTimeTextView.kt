/*
 * Draws one line of text centred horizontally and cropped tightly to its glyph bounds, shrinking
 * the font to fit the available width. onMeasure takes the text's pixel bounds and scales the text
 * size by available width over text width, never above the size first seen. It sets an exact
 * height of 1.06 times the glyph height and stores the ascent minus that glyph height as
 * verticalOffset. onDraw draws at the ascent baseline shifted up by that offset, so it depends on
 * onMeasure having run first.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View.MeasureSpec
import com.norneno.presentation.base.view.base.BaseTextView
import kotlin.math.abs
import kotlin.math.roundToInt

class HistoryOrderTimeTextView(context: Context, attrs: AttributeSet?) : BaseTextView(context, attrs) {
    private var textBounds = Rect()
    /**
     * -1 means "not yet captured"; the first onMeasure stores the starting text size, which later
     * caps any regrowth.
     */
    private var originalTextSize = -1f
    private var verticalOffset: Float = 0f

    init {
        // Without font padding, the ascent-based baseline in onDraw lines up with the cropped
        // height.
        includeFontPadding = false
    }

    override fun onDraw(canvas: Canvas) {

        canvas.save()

        canvas.translate(0f, -verticalOffset)

        val text = text.toString()
        // Half the width is the centre because onMeasure sets the paint's alignment to CENTER.
        val x = width / 2f
        val baseline = abs(paint.fontMetrics.ascent)
        canvas.drawText(text, x, baseline, paint)

        canvas.restore()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        if (originalTextSize == -1f) originalTextSize = paint.textSize

        // Only the default text color is used, so state-dependent colors are ignored.
        paint.color = textColors.defaultColor
        paint.textAlign = Paint.Align.CENTER
        paint.getTextBounds(text.toString(), 0, text.length, textBounds)

        val heightSpec = MeasureSpec.makeMeasureSpec((textBounds.height()*1.06).roundToInt(), MeasureSpec.EXACTLY)
        verticalOffset = abs(paint.fontMetrics.ascent) - textBounds.height()
        val maxTextWidth = MeasureSpec.getSize(widthMeasureSpec)

        var textOriginalWidth = textBounds.width()
        // Empty text has zero-width bounds and skips scaling; the height spec is built from
        // zero-size bounds.
        if (textOriginalWidth <= 0) {
            super.onMeasure(widthMeasureSpec, heightSpec)
            return
        }

        val textWidth: Int

        // Rescaling happens when the text is too wide or was shrunk earlier. For example, with a
        // maximum of 200 px, 250 px text at size 40 becomes size 32. Later, 160 px text at 32
        // gives a ratio of 1.25, so the size becomes 40, which is capped at the original size.
        if (maxTextWidth > 0 && (textOriginalWidth > maxTextWidth || paint.textSize < originalTextSize)) {
            val ratio = maxTextWidth.toFloat() / textOriginalWidth.toFloat()
            val newTextSize = paint.textSize * ratio
            paint.textSize = if (newTextSize > originalTextSize) originalTextSize else newTextSize
            paint.getTextBounds(text.toString(), 0, text.length, textBounds)
            // The requested width is 6% above the available width, but it is passed as AT_MOST, so
            // the parent's limit still applies.
            textWidth = (maxTextWidth * 1.06).roundToInt()

        } else {
            textWidth = (textOriginalWidth * 1.06).roundToInt()
        }
        val fittedHeightSpec = MeasureSpec.makeMeasureSpec((textBounds.height()*1.06).roundToInt(), MeasureSpec.EXACTLY)
        verticalOffset = abs(paint.fontMetrics.ascent) - textBounds.height()

        super.onMeasure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST), fittedHeightSpec)
    }
}
