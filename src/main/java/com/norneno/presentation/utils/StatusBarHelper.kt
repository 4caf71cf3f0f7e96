/*
 * Lets activity content show through the status bar, using a transparent bar color on API 21 and
 * later and the older translucent-status flag below that.
 */
package com.norneno.presentation.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.WindowManager

object StatusBarHelper {
    fun makeStatusBarTransparent(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without this flag the window ignores statusBarColor.
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity.window.statusBarColor = Color.TRANSPARENT
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }
}
