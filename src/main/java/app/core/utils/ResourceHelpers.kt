/*
 * Context helpers for theme colors, plural and plain strings, menu grid columns, the app router
 * and opening links. The top-level forms tagged with a JvmName just call their extension twins.
 */
package app.core.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.PluralsRes
import androidx.core.content.ContextCompat
import app.common.extensions.ResourceUtils
import com.norneno.presentation.base.navigation.AppRouter
import com.norneno.domain.App
import kotlin.math.max

@ColorInt
fun Context.getAttrColor(@AttrRes attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    // A theme attribute may point at a color resource, with resourceId set, or hold a raw color in
    // data. Only the first needs ContextCompat to resolve it.
    return if (value.resourceId != 0) ContextCompat.getColor(this, value.resourceId) else value.data
}

@JvmName("getAttrColorOf")
@ColorInt
fun getAttrColor(context: Context, @AttrRes attr: Int): Int = context.getAttrColor(attr)

fun pluralRes(@PluralsRes id: Int, quantity: Int, vararg args: Any?): String =
    ResourceUtils.getQuantityString(id, quantity, *args)

// Text of a string resource id or of any other value.
fun resolveText(value: Any?): String = when (value) {
    // Any Int is looked up as a string resource id and never printed as a number.
    null -> ""
    is Int -> ResourceUtils.getString(value)
    else -> value.toString()
}

// Columns of the menu grid.
fun Context.spanCount(): Int {
    val metrics = resources.displayMetrics
    // About one column per 250 dp of width, never fewer than two: a 411 dp screen gives 1, raised
    // to 2, and an 800 dp screen gives 3.
    return max(2, (metrics.widthPixels / metrics.density / 250).toInt())
}

@JvmName("spanCountOf")
fun spanCount(context: Context): Int = context.spanCount()

fun getRouter(): AppRouter = App.getInstance().router as AppRouter

fun openUrl(context: Context, url: String, newTask: Boolean) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // A link that no installed app can open is ignored without notice.
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
    }
}
