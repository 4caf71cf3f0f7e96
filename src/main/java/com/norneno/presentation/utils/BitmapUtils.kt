package com.norneno.presentation.utils

import app.core.extensions.dpToPx
import com.norneno.domain.App

object BitmapUtils {

    val instance: BitmapUtils
        get() = this

    fun dpToPx(dp: Int): Int = App.getInstance().dpToPx(dp)
}
