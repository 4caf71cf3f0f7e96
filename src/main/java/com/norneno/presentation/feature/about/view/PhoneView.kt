/*
 * Shows one phone number as a rounded shadow card and starts a call when the card is tapped. If no
 * activity can handle the call, the error is logged and no message is shown to the user.
 */
package com.norneno.presentation.feature.about.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.AttrRes
import app.core.extensions.bindView
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.domain.logging.ErrorLogger
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import com.norneno.presentation.utils.NavigationHelper

class PhoneView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    private val phoneText: TextView by bindView(R.id.about_phone_text)

    /**
     * Each call replaces the click listener, so a tap dials the most recently set number.
     */
    fun setPhone(phone: String) {
        phoneText.text = phone
        setOnClickListener {
            try {
                NavigationHelper.callPhone(context, phone)
            } catch (e: ActivityNotFoundException) {
                ErrorLogger.log(e)
            }
        }
    }
}
