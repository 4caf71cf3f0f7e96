package core.common.utils

import android.content.Context
import androidx.annotation.DimenRes
import com.norneno.domain.App

// Dimension resource in whole pixels.
fun Context.getResDimen(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

/**
 * Without this name, the Java name would clash with the extension above, which compiles to the
 * same static (Context, int) signature.
 */
@JvmName("getResDimenOf")
fun getResDimen(context: Context, @DimenRes id: Int): Int = context.getResDimen(id)

/**
 * Resolves against App.getInstance() rather than a screen's context.
 */
fun getResDimen(@DimenRes id: Int): Int = App.getInstance().getResDimen(id)
