// Stand-in for vectormaster (com.sdsmdg.harjot:vectormaster, not served): the members the app calls. It reads a vector
// drawable resource, lets the app recolour its named paths and draws them scaled to its bounds.
package com.sdsmdg.harjot.vectormaster

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.core.graphics.PathParser
import org.xmlpull.v1.XmlPullParser

class VectorMasterDrawable(private val context: Context, resId: Int) : Drawable() {

    private val paths = mutableListOf<PathModel>()
    private var viewportWidth = 24f
    private var viewportHeight = 24f
    private var intrinsicWidth = -1
    private var intrinsicHeight = -1

    init {
        val parser = context.resources.getXml(resId)
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            // Only vector and path tags are read, so group transforms and clip paths are ignored,
            // while the library applies the paths' groups.
            when (parser.name) {
                "vector" -> {
                    viewportWidth = parser.attr("viewportWidth")?.toFloatOrNull() ?: viewportWidth
                    viewportHeight = parser.attr("viewportHeight")?.toFloatOrNull() ?: viewportHeight
                    val density = context.resources.displayMetrics.density
                    intrinsicWidth = parser.attr("width")?.let { number(it) }?.let { (it * density).toInt() } ?: -1
                    intrinsicHeight = parser.attr("height")?.let { number(it) }?.let { (it * density).toInt() } ?: -1
                }
                "path" -> paths.add(PathModel(
                    parser.attr("name"),
                    PathParser.createPathFromPathData(parser.attr("pathData").orEmpty()),
                    color(parser.attr("fillColor")),
                    color(parser.attr("strokeColor")),
                    parser.attr("strokeWidth")?.toFloatOrNull() ?: 0f
                ))
            }
        }
        parser.close()
    }

    /** The path named [name] in the resource (its `android:name`). */
    fun getPathModelByName(name: String): PathModel =
        paths.firstOrNull { it.name == name } ?: throw IllegalArgumentException("No path $name")

    override fun draw(canvas: Canvas) {
        val matrix = Matrix().apply { setScale(bounds.width() / viewportWidth, bounds.height() / viewportHeight) }
        canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        paths.forEach { it.draw(canvas, matrix, bounds.width() / viewportWidth) }
        canvas.restore()
    }

    override fun getIntrinsicWidth() = intrinsicWidth

    override fun getIntrinsicHeight() = intrinsicHeight

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    private fun XmlPullParser.attr(name: String): String? = getAttributeValue(ANDROID, name)

    private fun number(value: String): Float? = Regex("^-?[0-9.]+").find(value)?.value?.toFloatOrNull()

    private fun color(value: String?): Int = when {
        value == null -> Color.TRANSPARENT
        value.startsWith("@") -> context.getColor(value.substring(1).toInt())
        else -> Color.parseColor(value)
    }

    /** One path of the drawable, with the colours it is filled and stroked with. */
    inner class PathModel(val name: String?, private val path: Path, private var fillColor: Int, private var strokeColor: Int,
                          private val strokeWidth: Float) {

        fun setFillColor(color: Int) {
            fillColor = color
            invalidateSelf()
        }

        fun setStrokeColor(color: Int) {
            strokeColor = color
            invalidateSelf()
        }

        internal fun draw(canvas: Canvas, matrix: Matrix, scale: Float) {
            val scaled = Path(path).apply { transform(matrix) }
            if (Color.alpha(fillColor) != 0) {
                canvas.drawPath(scaled, Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = fillColor })
            }
            if (Color.alpha(strokeColor) != 0 && strokeWidth > 0) {
                canvas.drawPath(scaled, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    color = strokeColor
                    strokeWidth = this@PathModel.strokeWidth * scale
                })
            }
        }
    }

    private companion object {
        const val ANDROID = "http://schemas.android.com/apk/res/android"
    }
}
