/*
 * Adapts an optional lambda to View.OnClickListener; with a null action a click does nothing.
 */
package com.norneno.presentation.feature.menu.view

import android.view.View

internal class ClickCallbackListener(
    private val action: (() -> Unit)?
) : View.OnClickListener {

    override fun onClick(view: View) {
        action?.invoke()
    }

}
