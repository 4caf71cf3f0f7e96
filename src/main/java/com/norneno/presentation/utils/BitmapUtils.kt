package com.norneno.presentation.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import app.core.extensions.dpToPx
import app.core.util.ContextUtils
import com.norneno.domain.App

object BitmapUtils {

    val instance: BitmapUtils
        get() = this

    fun dpToPx(dp: Int): Int = App.getInstance().dpToPx(dp)

    /** A launcher-shortcut icon: the drawable in white on a circle of the app's colour. */
    fun makeRoundIcon(context: Context, drawable: Drawable): Bitmap {
        val size = context.dpToPx(48)
        val inset = context.dpToPx(12)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextUtils.getPrimaryColor(context) }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        drawable.mutate().apply {
            setTint(android.graphics.Color.WHITE)
            setBounds(inset, inset, size - inset, size - inset)
            draw(canvas)
        }
        return bitmap
    }
}
