/*
 * A text view that underlines all the text it is given.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.AttrRes
import com.norneno.presentation.base.view.base.BaseTextView

class UnderlineTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : BaseTextView(context, attrs, defStyleAttr) {

    /**
     * TextView's other setText overloads route through this one, so any text set here is wrapped
     * in a SpannableString with an UnderlineSpan over its full length. Null becomes "", giving a
     * span from 0 to 0.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType) {
        val spannableString = SpannableString(text ?: "")
        val length = spannableString.length
        spannableString.setSpan(UnderlineSpan(), 0, length, 0)
        super.setText(spannableString, type)
    }
}
