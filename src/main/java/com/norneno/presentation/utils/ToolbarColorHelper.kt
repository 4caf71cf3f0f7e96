/*
 * Resolves toolbar colors: getToolbarTheme maps the theme's colorToolbar attribute to one of four
 * ToolbarTheme values, which getThemeBackgroundColor turns into a fixed background, while
 * getToolbarColor parses a hex string from AuthStorage and keeps it in a cache shared by all
 * callers.
 */
package com.norneno.presentation.utils

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.core.data.prefs.AuthStorage
import app.core.utils.getAttrColor as getColor
import app.core.extensions.getColorCompat as getColorRes
import app.core.extensions.getAccentColor as getTintColor
import com.NorneNo.NaroFominskSushiBarNacumi.R

object ToolbarColorHelper {

    // 0 means the color has not been resolved yet
    private var cachedColor: Int = 0

    /**
     * Call after the stored color changes, or getToolbarColor keeps returning the old value.
     */
    fun resetColorCache(){
        cachedColor = 0
    }

    fun getToolbarTheme(context: Context): ToolbarTheme {
        val color = getColor(context, R.attr.colorToolbar)
        // Exact ARGB equality; any color other than the three listed, even a close shade, falls
        // through to BRIGHT.
        return when (color) {
            ContextCompat.getColor(context, R.color.white) -> ToolbarTheme.LIGHT
            ContextCompat.getColor(context, R.color.dark_blue) -> ToolbarTheme.BLUE
            ContextCompat.getColor(context, R.color.dark_primary) -> ToolbarTheme.DARK
            else -> ToolbarTheme.BRIGHT
        }
    }

    fun getToolbarColor(context: Context): Int {
        if (cachedColor == 0) {
            cachedColor = try {
                // A stored FF5722 becomes #FF5722; unparsable text throws and falls back to
                // main_color. A result of 0 counts as unresolved and is looked up again on the
                // next call.
                Color.parseColor("#${AuthStorage.getColorHex()}")
            } catch (e: Exception) {
                getColorRes(context, R.color.main_color, false)
            }
        }
        return cachedColor
    }

    fun getTintedDrawable(context: Context, @DrawableRes drawableId: Int): Drawable? {
        val menuIcon = ContextCompat.getDrawable(context, drawableId)
        menuIcon?.setColorFilter(getTintColor(context), PorterDuff.Mode.MULTIPLY)
        return menuIcon
    }

    fun getThemeBackgroundColor(context: Context): Int {
        return when (getToolbarTheme(context)) {
            ToolbarTheme.LIGHT -> Color.argb(255, 246, 246, 246)
            ToolbarTheme.BLUE -> Color.argb(255, 44, 46, 64)
            ToolbarTheme.DARK -> Color.argb(255, 40, 40, 40)
            // Alpha 102 of 255 leaves about 40% opacity.
            ToolbarTheme.BRIGHT -> Color.argb(102, 246, 246, 246)
        }
    }

    enum class ToolbarTheme { LIGHT, BLUE, DARK, BRIGHT }
}
