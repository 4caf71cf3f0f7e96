/*
 * Builds a rectangular Path in which each corner is rounded or square on its own, all rounded
 * corners sharing one radius pair.
 */
package com.norneno.presentation.utils

import android.graphics.Path
import android.graphics.RectF

object CornerPathFactory {

    fun createCornerPath(
        rect: RectF,
        xRad: Float,
        yRad: Float,
        tR: Boolean,
        tL: Boolean,
        bL: Boolean,
        bR: Boolean
    ): Path {

        val rx = if (xRad < 0f) 0f else xRad
        val ry = if (yRad < 0f) 0f else yRad
        val roundRectWidth = rect.right - rect.left
        val roundRectHeight = rect.bottom - rect.top
        // Negative radii become 0 and each radius is capped at half the matching side; e.g. a
        // 100×40 rect with xRad = yRad = 30 keeps rx at 30 but caps ry at 20.
        val rectRadiusX = if (rx > roundRectWidth / 2.0f) roundRectWidth / 2.0f else rx
        val rectRadiusY = if (ry > roundRectHeight / 2.0f) roundRectHeight / 2.0f else ry
        return Path().apply {
            // addRoundRect reads the array as x,y pairs for top-left, top-right, bottom-right,
            // bottom-left, an order unlike the parameter order tR, tL, bL, bR.
            addRoundRect(
                rect, floatArrayOf(
                    if (tL) rectRadiusX else 0f, if (tL) rectRadiusY else 0f,
                    if (tR) rectRadiusX else 0f, if (tR) rectRadiusY else 0f,
                    if (bR) rectRadiusX else 0f, if (bR) rectRadiusY else 0f,
                    if (bL) rectRadiusX else 0f, if (bL) rectRadiusY else 0f,
                ), Path.Direction.CW
            )
        }
    }
}
