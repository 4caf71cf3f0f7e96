package core.common.extensions

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import app.core.extensions.getColorCompat
import app.core.utils.getAttrColor

fun View.animateClick() {
    animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).withEndAction {
        animate().scaleX(1f).scaleY(1f).setDuration(100).start()
    }.start()
}

// Coloured round background (oval, or corners of `size`) with `padding` around the content.
fun View.setRoundBackground(size: Int, padding: Int, oval: Boolean, @ColorInt color: Int) {
    background = GradientDrawable().apply {
        if (oval) shape = GradientDrawable.OVAL else cornerRadius = size.toFloat()
        setColor(color)
    }
    setPadding(padding, padding, padding, padding)
}

// Colour given by a colour resource name or a colour string; the theme attribute otherwise.
@ColorInt
fun resolveColor(name: String?, context: Context, @AttrRes defaultAttr: Int): Int {
    if (!name.isNullOrEmpty()) {
        val id = context.resources.getIdentifier(name, "color", context.packageName)
        if (id != 0) return context.getColorCompat(id)
        try {
            return Color.parseColor(if (name.startsWith("#")) name else "#$name")
        } catch (e: IllegalArgumentException) {
        }
    }
    return context.getAttrColor(defaultAttr)
}
