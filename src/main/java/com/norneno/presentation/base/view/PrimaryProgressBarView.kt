/*
 * A progress bar whose spinner is tinted with the app's main color, and which can sit on an
 * optional shadow backdrop chosen in the layout.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.ProgressBar
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.presentation.utils.DrawableFactory
import app.core.util.ContextUtils

class PrimaryProgressBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ProgressBar(context, attrs) {

    init {
        // Attributes from layout
        attrs?.let {
            val a = context.theme.obtainStyledAttributes(it, R.styleable.PrimaryProgressBarView, 0, 0)

            // This is the first PrimaryProgressBarView attribute and is false when absent. When it
            // is true, the background becomes a shadow drawable built with 8 dp converted to
            // pixels.
            val darksUnderlying = a.getBoolean(0, false)

            if (darksUnderlying) {
                background = DrawableFactory.createShadowDrawable(context,
                    ContextUtils.dpToPx(context, 8)
                )
            }

            a.recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // SRC_ATOP recolors the spinner's visible pixels while keeping its transparent areas.
        indeterminateDrawable?.setColorFilter(
            ContextUtils.getMainColor(context), PorterDuff.Mode.SRC_ATOP
        )
    }
}
