package com.norneno.presentation.utils

import android.view.View

/** Entry point that Glide's annotation processor would generate. */
object GlideApp {
    @JvmStatic
    fun with(view: View): GlideRequestManager = GlideEntryPoints.withView(view)
}
