/*
 * Shows a two-tab switch between courier delivery and pickup, with a title line describing the
 * current choice, and reads the mode, city, district, address and pickup point from AppSettings,
 * OrderPreferences and CacheManager on each repaint. Callers must call initialize once, which
 * paints the tabs and title and then attaches the click handlers. After that, refresh repaints
 * whenever those settings may have changed. Taps on an unselected tab, or on the title area,
 * navigate through the router to an address, district or pickup picker.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.PickupMode
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.utils.ToolbarColorHelper
import com.google.android.material.color.MaterialColors
import app.core.data.settings.AppSettings
import app.core.data.cache.CacheManager
import app.core.storage.prefs.OrderPreferences
import app.core.util.ContextUtils
import app.common.extensions.ResourceUtils
import app.core.extensions.bindView
import app.core.extensions.hide
import app.core.ui.screens.location.list.mapper.LocationMapper

class PickupDeliverySwitcherView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Declared before the bound views, so the layout's children are attached to this view before
     * those properties are initialized.
     */
    init {
        inflate(context, R.layout.custom_pd_switcher_layout, this)
    }

    private val butCourier by bindView<TextView>(this, R.id.pd_button_courier)
    private val butPickup by bindView<TextView>(this, R.id.pd_button_pickup)
    private val optionsTitle by bindView<TextView>(this, R.id.pd_options_title)
    private val optionsShape by bindView<LinearLayout>(this, R.id.pd_options_shape)
    private val pdBackground by bindView<LinearLayout>(this, R.id.pd_background)

    /**
     * Chooses between the saved-address flow and the district flow, both for the delivery title
     * and for the picker a courier tap opens; it is read at construction and again on every
     * refresh.
     */
    private var useAddressFlow: Boolean = OrderPreferences.isAddressFlowEnabled()

    override fun onFinishInflate() {
        super.onFinishInflate()
        pdBackground.background.setTint(ToolbarColorHelper.getThemeBackgroundColor(context))
    }

    /**
     * The selected tab gets the main color fill and button text color, and the other goes
     * transparent with the normal text color, so swapping the arguments flips the highlight.
     */
    private fun updateTabStyles(unselectedButton: TextView, selectedButton: TextView) {
        selectedButton.background.setTint(ContextUtils.getMainColor(context))
        selectedButton.setTextColor(
            MaterialColors.getColor(
                context, R.attr.colorButtonText, Color.BLACK
            )
        )

        unselectedButton.background.setTint(Color.TRANSPARENT)
        unselectedButton.setTextColor(
            MaterialColors.getColor(
                context, R.attr.colorMainText, Color.BLACK
            )
        )
    }

    /**
     * Styles the tabs from the saved mode, treating anything other than pickup as courier. Then,
     * when only one mode is offered, it hides the other tab and gives the remaining one a fresh
     * pd_button shape filled with the main color.
     */
    private fun updateModeView() {
        with(AppSettings) {
            if (isPickupSelected()) {
                selectPickupMode()
            } else {
                selectCourierMode()
            }

            if (isOnlyDelivery()) {
                butPickup.hide(false)
                butCourier.background = createButtonBackground()
            }

            if (isOnlyPickup()) {
                butCourier.hide(false)
                butPickup.background = createButtonBackground()
            }
        }
    }


    /**
     * A tab tap only navigates when its mode is not already the selected one; a tap on the title
     * area reopens the picker for the current mode and does nothing when no mode is saved.
     */
    private fun bindClickListeners() {
        butCourier.setOnClickListener {
            if (!AppSettings.isDeliverySelected()) {
                openLocationPicker()
            }
        }

        butPickup.setOnClickListener {
            if (!AppSettings.isPickupSelected()) {
                openPickupPicker()
            }
        }

        optionsShape.setOnClickListener {
            AppSettings.getPickupMode()?.let {
                when (it) {
                    PickupMode.PICKUP -> openPickupPicker()
                    PickupMode.DELIVERY -> openLocationPicker()
                    else -> null
                }
            }
        }
    }


    /**
     * Inflates a new pd_button drawable on each call and fills it with the main color; the cast
     * assumes that resource is a GradientDrawable.
     */
    private fun createButtonBackground(): GradientDrawable {
        return (ContextCompat.getDrawable(context, R.drawable.pd_button) as GradientDrawable).apply {
            setColor(ContextUtils.getMainColor(context))
        }
    }


    private fun openLocationPicker() {
        if (useAddressFlow) {
            ResourceUtils.getRouter().navigateTo(AppScreens.addressesListScreen(), false)
        } else {
            // A missing city or district list yields an empty list, so the district screen is
            // still opened with an empty list rather than failing.
            val districts =
                AppSettings.getCity()?.districts?.map { LocationMapper.mapDistrict(it) } ?: listOf()

            ResourceUtils.getRouter().navigateTo(
                AppScreens.locationListScreen(
                    ResourceUtils.getString(R.string.location_districts),
                    ArrayList(districts),
                    "REQUEST_DISTRICT",
                    true
                ),
                false
            )
        }
    }

    private fun openPickupPicker() {
        ResourceUtils.getRouter().navigateTo(AppScreens.pickUpScreen(), false)
    }

    private fun selectCourierMode() {
        updateTabStyles(butPickup, butCourier)
        updateDeliveryTitle()
    }

    private fun selectPickupMode() {
        updateTabStyles(butCourier, butPickup)
        updatePickupTitle()
    }

    /**
     * Bolds the label and its colon: for the label Address (7 chars) the span covers indices 0 to
     * 8, which is Address:. A null value leaves just the bold label, the colon and a space.
     */
    private fun setTitleWithLabel(label: String, value: String?) {
        val spannable = SpannableStringBuilder("$label: ${value ?: ""}").apply {
            setSpan(
                StyleSpan(Typeface.BOLD), 0, label.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        optionsTitle.text = spannable
    }


    private fun updateDeliveryTitle() {
        if (useAddressFlow) {
            val contactInfo = CacheManager.getContactInfo()
            val address = contactInfo.address
            var fullAddress = ""

            // Name and address string combine as Home (Main St 1). A name alone gives Home with a
            // trailing space, a string alone gives (Main St 1), and with neither the
            // choose-delivery prompt is shown.
            address.name?.let { addressName ->
                fullAddress += "$addressName "
            }

            address.addressString.let { addressString ->
                if (addressString.isNotEmpty()) {
                    fullAddress += "(${addressString})"
                }
            }
            if (fullAddress.isEmpty()) {
                optionsTitle.text = ResourceUtils.getString(R.string.title_choose_delivery_alt)
            } else {
                setTitleWithLabel(ResourceUtils.getString(R.string.address_title_short), fullAddress)
            }
        } else {
            var districtName = ""
            // A missing district leaves the name empty, so the choose-district prompt is shown
            // instead of a labelled title.
            districtName += AppSettings.getDistrict()?.name ?: ""
            if (districtName.isEmpty()) {
                optionsTitle.text = ResourceUtils.getString(R.string.title_choose_district_alt)

            } else {
                setTitleWithLabel(ResourceUtils.getString(R.string.location_district), districtName)
            }

        }
    }

    private fun updatePickupTitle() {
        // Formats the title as name, address; with no saved pickup point the title shows just the
        // bold label.
        val pickupName = AppSettings.getPickupAddress()?.let { "${it.name}, ${it.address}" }
        setTitleWithLabel(ResourceUtils.getString(R.string.pickup_point_title), pickupName)
    }

    /**
     * Repaints before attaching handlers; calling it again just replaces the existing listeners.
     */
    fun initialize() {
        refresh()
        bindClickListeners()
    }


    /**
     * Re-reads the flow flag first, since both the delivery title and the courier picker depend on
     * it.
     */
    fun refresh() {
        useAddressFlow = OrderPreferences.isAddressFlowEnabled()
        updateModeView()
    }

}
