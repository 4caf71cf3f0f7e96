/*
 * Function object that returns the pinkish_red color, resolved through ContextUtils.getColorCompat
 * with the held context on each call.
 */
package com.norneno.presentation.feature.feedback.view

import android.content.Context
import app.core.util.ContextUtils
import com.NorneNo.NaroFominskSushiBarNacumi.R

internal class PinkishRedColorGetter(private val context: Context) : () -> Int {
    override fun invoke(): Int = ContextUtils.getColorCompat(context, R.color.pinkish_red)
}
