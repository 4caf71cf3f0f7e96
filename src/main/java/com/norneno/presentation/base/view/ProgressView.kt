/*
 * A FrameLayout that acts as the LoadingView by showing itself on showLoading and hiding itself on
 * hideLoading.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import app.core.extensions.hide as gone
import app.core.extensions.show

class ProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LoadingView {

    override fun showLoading() {
        show()
    }

    override fun hideLoading() {
        gone()
    }

    /**
     * A clickable view consumes touches, so while shown it keeps them from reaching the views
     * beneath it.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // Make it clickable
        isClickable = true
    }
}
