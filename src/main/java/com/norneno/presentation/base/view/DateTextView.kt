/*
 * Text view that shows a Date as the string formatDate returns.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.AttrRes

import com.norneno.domain.utils.date.formatDate
import com.norneno.presentation.base.view.base.BaseTextView

import java.util.Date

class DateTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : BaseTextView(context, attrs, defStyleAttr) {

    /**
     * Replaces whatever text was shown before and takes no null.
     */
    fun setDate(date: Date) {
        text = formatDate(date)
    }

}
