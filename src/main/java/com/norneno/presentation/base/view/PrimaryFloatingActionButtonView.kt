/*
 * A floating action button tinted with the app's main color, falling back to the main_color
 * resource in the layout editor, that drops to 40% opacity while disabled.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.core.util.ContextUtils

class PrimaryFloatingActionButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : FloatingActionButton(context, attrs, defStyleAttr) {

    init {
        // Attributes from layout
        attrs?.let {
            val a = context.theme.obtainStyledAttributes(it, R.styleable.PrimaryButtonView, 0, 0)
            a.getResourceId(0, 0)
            a.recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        if (isInEditMode) {
            // A single-color tint list applies the same background tint in every state: pressed,
            // disabled or normal.
            backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.main_color))
        } else {
            backgroundTintList =
                ColorStateList.valueOf(ContextUtils.getMainColor(context))
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Matches PrimaryButtonView: alpha is 0.4 when disabled and 1 when enabled.
        alpha = when (enabled) {
            true -> 1F
            false -> 0.4F
        }
    }
}
