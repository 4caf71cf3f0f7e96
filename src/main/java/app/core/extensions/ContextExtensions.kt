/*
 * Context helpers for units, colours, drawables and strings. Most come both as extensions and as
 * static functions with a separate JVM name, because an extension on Context compiles to the same
 * static signature as a function taking the context first.
 */
package app.core.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.common.extensions.ResourceUtils
import app.core.utils.getAttrColor
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.presentation.base.navigation.AppRouter
import com.norneno.presentation.utils.ToolbarColorHelper
import kotlin.math.roundToInt

fun Context.dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

/**
 * Rounds to the nearest pixel: 3 dp at density 2.625 is 7.875, which gives 8.
 */
fun Context.dpToPx(dp: Float): Int = (dp * resources.displayMetrics.density).roundToInt()

@JvmName("dpToPxOf")
fun dpToPx(context: Context, dp: Int): Int = context.dpToPx(dp)

@ColorInt
fun Context.getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

// useTheme: resolve the colour against the context's theme.
@ColorInt
fun Context.getColorCompat(@ColorRes id: Int, useTheme: Boolean): Int =
    ResourcesCompat.getColor(resources, id, if (useTheme) theme else null)

/**
 * Both getColorCompatOf overloads differ in parameter count, so they can share the JVM name.
 */
@JvmName("getColorCompatOf")
@ColorInt
fun getColorCompat(context: Context, @ColorRes id: Int): Int = context.getColorCompat(id)

@JvmName("getColorCompatOf")
@ColorInt
fun getColorCompat(context: Context, @ColorRes id: Int, useTheme: Boolean): Int = context.getColorCompat(id, useTheme)

// The brand colour of the server theme.
@ColorInt
fun Context.getAccentColor(): Int = ToolbarColorHelper.getToolbarColor(this)

@JvmName("getAccentColorOf")
@ColorInt
fun getAccentColor(context: Context): Int = context.getAccentColor()

val Context.primaryColor: Int
    /**
     * Same value as getAccentColor.
     */
    @ColorInt get() = getAccentColor()

@ColorInt
fun Context.getBackgroundColor(): Int = getAttrColor(R.attr.colorBackground)

@JvmName("getBackgroundColorOf")
@ColorInt
fun getBackgroundColor(context: Context): Int = context.getBackgroundColor()

fun Context.getDrawableCompat(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

@JvmName("getDrawableCompatOf")
fun getDrawableCompat(context: Context, @DrawableRes id: Int): Drawable? = context.getDrawableCompat(id)

/**
 * Resolved through the application context rather than an activity.
 */
fun getString(@StringRes id: Int): String = ResourceUtils.getString(id)

@JvmName("getStringOf")
fun Int.getString(): String = ResourceUtils.getString(this)

/**
 * Masking keeps the low 24 bits and drops alpha, so 0xFF336699 becomes "#336699".
 */
fun Int.toHex(): String = String.format("#%06X", 0xFFFFFF and this)

val appRouter: AppRouter
    get() = getRouter()

val Collection<*>?.isEmptyOrNull: Boolean
    get() = isNullOrEmpty()
