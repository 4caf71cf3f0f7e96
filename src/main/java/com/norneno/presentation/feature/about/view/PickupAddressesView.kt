/*
 * Shows one pickup address row with its name and address. The arrow and the click action depend on
 * whether both coordinates are present. A tap forwards the address to addressListener only when
 * both coordinates exist, so the listener always receives non-null values. The card that holds the
 * row can hide the row's divider through DividerHost.
 */
package com.norneno.presentation.feature.about.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import app.core.extensions.bindView
import app.core.extensions.hide
import app.core.extensions.setVisible
import com.NorneNo.NaroFominskSushiBarNacumi.R

class PickupAddressesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), DividerHost {

    private val nameView: TextView by bindView(R.id.about_name_text)
    private val addressView: TextView by bindView(R.id.about_address_text)
    private val arrowRight: View by bindView(R.id.about_address_arrow)
    private val dividerView: View by bindView(R.id.about_divider)

    override fun hideDivider() {
        dividerView.hide()
    }

    fun bind(title: String, address: String, latitude: Float?, longitude: Float?) {
        nameView.text = title
        addressView.text = address
        // When either coordinate is missing, the arrow is hidden and taps do nothing.
        arrowRight.setVisible(latitude != null && longitude != null)
        setOnClickListener {
            // The listener is read when the tap happens, so it may be assigned after bind, as
            // AboutViewImpl does.
            if (latitude != null && longitude != null) addressListener?.invoke(
                title,
                address,
                latitude,
                longitude
            )
        }
    }

    /**
     * The arguments are name, address, latitude and longitude, in the order bind received them.
     */
    var addressListener: ((String, String, Float, Float) -> Unit)? = null
}
