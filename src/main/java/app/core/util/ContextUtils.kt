/*
 * A Kotlin object that exposes the app's Context extension helpers as plain functions taking a
 * Context. Several members are aliases of one helper: the two color lookups use getColorCompat,
 * the two attribute lookups use getAttrColor, the two dimension lookups use getResDimen, and five
 * colour getters return getAccentColor. The rest tint drawables, render them to bitmaps, read
 * orientation and screen size, and start clipboard, email and URL actions.
 */
package app.core.util

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.core.extensions.dpToPx
import app.core.extensions.getAccentColor
import app.core.extensions.getColorCompat
import app.core.features.common.ui.display.metrics.getScreenWidth
import app.core.utils.getAttrColor
import core.common.utils.getResDimen

// Static forms of the context helpers.
object ContextUtils {
    fun dpToPx(context: Context, dp: Int): Int = context.dpToPx(dp)

    @ColorInt
    fun getColor(context: Context, @ColorRes id: Int): Int = context.getColorCompat(id)

    @ColorInt
    fun getColorCompat(context: Context, @ColorRes id: Int): Int = context.getColorCompat(id)

    @ColorInt
    fun getAttrColor(context: Context, @AttrRes attr: Int): Int = context.getAttrColor(attr)

    @ColorInt
    fun getColorFromAttr(context: Context, @AttrRes attr: Int): Int = context.getAttrColor(attr)

    fun getDimen(context: Context, @DimenRes id: Int): Int = context.getResDimen(id)

    fun getDimensionPixelSize(context: Context, @DimenRes id: Int): Int = context.getResDimen(id)

    @ColorInt
    fun getMainColor(context: Context): Int = context.getAccentColor()

    @ColorInt
    fun getPrimaryColor(context: Context): Int = context.getAccentColor()

    @ColorInt
    fun getAccentColor(context: Context): Int = context.getAccentColor()

    @ColorInt
    fun getThemeColor(context: Context): Int = context.getAccentColor()

    @ColorInt
    fun getProgressColor(context: Context): Int = context.getAccentColor()

    fun tintedDrawable(context: Context, @DrawableRes id: Int, @ColorInt color: Int): Drawable? =
        ContextCompat.getDrawable(context, id)?.mutate()?.apply { setTint(color) }

    // tint -1: the drawable's own colours.
    fun getBitmap(context: Context, @DrawableRes id: Int, tint: Int): Bitmap? {
        // With no tint, the drawable is loaded as is; if it cannot be loaded, there is no bitmap
        // and the method returns null.
        val drawable = (if (tint == -1) ContextCompat.getDrawable(context, id) else tintedDrawable(context, id, tint))
            ?: return null
        // Drawables without an intrinsic size report -1, and createBitmap throws for sizes of 0 or
        // less, so such drawables get a 1 by 1 bitmap.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1),
            drawable.intrinsicHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // The bounds cover the whole bitmap, so the drawable is scaled to fill it.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    fun isPortrait(context: Context): Boolean =
        context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE

    fun screenWidth(context: Context): Int = getScreenWidth(context)

    fun screenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun copyToClipboard(context: Context, title: String, text: String?) {
        // Returns without copying if the clipboard service is not available as a ClipboardManager.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText(title, text))
    }

    fun sendEmail(context: Context, to: String, subject: String, body: String) {
        // ACTION_SENDTO with a mailto: URI limits the choice to email apps and fills in the
        // recipient.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$to"))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * The full package name is needed, because an unqualified openUrl inside this object would
     * call this method itself.
     */
    fun openUrl(context: Context, url: String, newTask: Boolean) = app.core.utils.openUrl(context, url, newTask)
}
