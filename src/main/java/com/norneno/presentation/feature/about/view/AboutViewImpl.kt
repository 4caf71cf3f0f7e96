/*
 * Builds and shows the About screen: a list of cards (phone, pickup addresses, opening hours and
 * company text) inside a pull-to-refresh scroll view, with a map of the pickup points. A caller
 * passes data to showAboutInfo, which clears the list and rebuilds every card in a fixed order.
 * Tapping a pickup address, either in its card or on the map, opens a route through
 * NavigationHelper. scrollToSchedule depends on the schedule card that addSchedule created, which
 * it finds by its title. The loading methods coordinate the swipe spinner with a separate progress
 * overlay.
 */
package com.norneno.presentation.feature.about.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.data.settings.AppSettings
import app.core.extensions.bindView
import app.core.utils.childViews as children
import app.core.utils.getAttrColor as getContextColor
import app.core.extensions.getAccentColor as getPrimaryColor
import app.core.extensions.isEmptyOrNull
import app.core.extensions.isVisible
import app.core.extensions.getString as resString
import app.core.extensions.showMessageDialog
import app.core.extensions.toHex
import app.core.ui.base.dialog.addOkButton as okButton
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.about.About
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.domain.logging.ErrorLogger
import com.norneno.presentation.base.view.ProgressView
import com.norneno.presentation.feature.maps.GeoLocationView
import com.norneno.presentation.utils.GeoUtils
import com.norneno.presentation.utils.NavigationHelper

class AboutViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), AboutView {

    private val progressView: ProgressView by bindView(R.id.progress_view)
    private val aboutGroup: ViewGroup by bindView(R.id.about_group)
    private val swipeRefresh: SwipeRefreshLayout by bindView(R.id.about_view_refresh)
    private val scrollView: NestedScrollView by bindView(R.id.about_view)
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val mapView: GeoLocationView by bindView(R.id.aboutMap)
    private var pickupAddresses: List<PickupAddress>? = null

    private var pendingScroll: Runnable? = null

    override fun setRefreshCallback(listener: () -> Unit) {
        swipeRefresh.setOnRefreshListener(listener)
    }

    override fun showLoading() {
        // Skips the overlay while the pull-to-refresh spinner is already running, so only one
        // indicator shows at a time.
        if (!swipeRefresh.isRefreshing) {
            progressView.showLoading()
        }
    }

    override fun showLoading2() = showLoading()

    override fun hideLoading() {
        // Clears both indicators, since either one may have been showing.
        if (swipeRefresh.isRefreshing) {
            swipeRefresh.isRefreshing = false
        }
        progressView.hideLoading()
    }

    override fun scrollToSchedule() {
        val scheduleTitle = resString(R.string.about_schedule)
        // Finds the schedule card by comparing titles, so it only matches a card built by
        // createCard with R.string.about_schedule; if there is no schedule, nothing happens.
        val scheduleCard = aboutGroup.children.toList().find {
            it is AboutCardView && it.title == scheduleTitle
        } ?: return

        // The offset is read 500 ms after posting, from the card's position at that time. For
        // example, card top 800, scroll view top 100 and a visible map 400 high give a scroll to
        // 1100; a map hidden through AppSettings adds nothing.
        postDelayed({
            var scrollY = computeTopOffset(scheduleCard, scrollView)
            if (mapView.isVisible) {
                scrollY += mapView.height
            }
            scrollView.scrollTo(0, scrollY)
            pendingScroll = null
        }, 500)
    }

    override fun showAboutInfo(
        about: About,
        phone: String?,
        days: List<TimePeriod>?,
        pickupAddresses: List<PickupAddress>?
    ) {
        // Clears the old cards first, so repeated calls replace the content instead of adding to
        // it.
        aboutGroup.removeAllViews()
        this.pickupAddresses = pickupAddresses

        // The call order sets the card order; each helper returns early on null or empty input and
        // leaves its card out.
        addPhone(phone)
        addPickupAddresses(pickupAddresses)
        addSchedule(days)
        addAboutInfo(about.information)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Runs once the layout's children have been inflated, so the bound child views can be
        // reached here.
        swipeRefresh.setColorSchemeColors(context.getPrimaryColor())
        mapView.setMyLocationVisible(false)

        if (AppSettings.isMapHidden()) {
            mapView.visibility = View.GONE
        }
    }

    override fun showPickupAddresses(pickupAddresses: List<PickupAddress>?) {
        // Centres the map on the bounding centre of all pickup points, at zoom 15 with padding 11.
        mapView.configure(
            GeoUtils.boundingCenter(pickupAddresses),
            moveToBounds = true,
            defaultZoom = 15,
            boundingPadding = 11f
        )

        mapView.setSelectPickupAddressListener {
            // Any missing coordinate of the tapped address is passed as 0.0.
            openRoute(
                it.name,
                it.address,
                it.latitude?.toDouble() ?: 0.0,
                it.longitude?.toDouble() ?: 0.0
            )
        }
    }

    private fun openRoute(name: String, address: String, latitude: Double, longitude: Double) {
        try {
            NavigationHelper.openRoute(
                context,
                name,
                address,
                latitude,
                longitude
            )
        } catch (e: ActivityNotFoundException) {
            // The exception is logged, then a dialog shows about_route_error with an OK button
            // whose handler is empty.
            ErrorLogger.log(e)
            context.showMessageDialog(R.string.about_route_error) {
                okButton {}
            }
        }
    }

    private fun addPickupAddresses(pickupAddresses: List<PickupAddress>?) {
        if (pickupAddresses.isEmptyOrNull) return

        val cardView = createCard(R.string.about_pickup_address)
        // Once the early return above has passed, the list is treated as non-null.
        for (address in pickupAddresses!!) {
            val addressView = inflater.inflate(R.layout.about_pickup_address,
                cardView.groupView,
                false
            ) as PickupAddressesView

            addressView.bind(address.name, address.address, address.latitude, address.longitude)
            // PickupAddressesView only calls this when both coordinates exist. The handler moves
            // the map camera to the point at zoom 15, sets the map title, and then opens the
            // route.
            addressView.addressListener = { title, address, latitude, longitude ->
                val mLatitude = latitude.toDouble()
                val mLongitude = longitude.toDouble()

                mapView.moveCamera(
                    GeoCoordinates(
                        mLatitude,
                        mLongitude
                    ), zoom = 15f
                )

                mapView.setTitle(title)
                openRoute(title, address, mLatitude, mLongitude)
            }

            cardView.addToGroup(addressView)
        }

        // Called after all rows have been added, so it applies to the row that is actually last.
        cardView.hideLastDivider()
        aboutGroup.addView(cardView)
    }

    private fun createCard(@StringRes titleId: Int): AboutCardView {
        return (inflater.inflate(R.layout.about_card_group, aboutGroup, false) as AboutCardView)
            .apply {
                setTitle(resString(titleId))
            }
    }

    private fun addPhone(phone: String?) {
        // A null or empty number gives no phone card; orEmpty below only converts the type.
        if (phone.isNullOrEmpty()) return

        aboutGroup.addView((inflater.inflate(R.layout.about_phone, aboutGroup, false) as PhoneView)
            .apply {
                setPhone(phone.orEmpty())
            })
    }

    private fun addSchedule(days: List<TimePeriod>?) {
        if (days.isEmptyOrNull) return

        val cardView = createCard(R.string.about_schedule)
        // Each row receives its position in the list along with its period.
        days?.forEachIndexed { index, it ->
            cardView.addToGroup(
                (inflater.inflate(
                    R.layout.about_schedule,
                    aboutGroup,
                    false
                ) as ScheduleView).apply {
                    setDaySchedule(index, it)
                })
        }

        cardView.hideLastDivider()
        aboutGroup.addView(cardView)
    }

    private fun addAboutInfo(info: String?) {
        if (info.isNullOrEmpty()) return

        val cardView = createCard(R.string.title_about_company)
        val webView =
            inflater.inflate(R.layout.about_text, aboutGroup, false) as WebView

        // The theme colours are appended to the first CSS rule of the info HTML, when it has one
        val trimmedInfo = info.split("}", limit = 2)
        if (trimmedInfo.isEmptyOrNull) return
        val colorStyle = if (trimmedInfo.size < 2) info else trimmedInfo[0] +
                        " color: ${context.getContextColor(R.attr.colorMainText).toHex()}; " +
                        "background-color: ${context.getContextColor(R.attr.colorBackground).toHex()};}"

        // The base URL is null and a viewport meta tag is placed in front of the HTML before it is
        // loaded.
        webView.loadDataWithBaseURL(
            null, "<head><meta name='viewport' content='target-densityDpi=device-dpi'/></head>" +
                    colorStyle + trimmedInfo.getOrNull(1).orEmpty(), "text/html", "utf-8", null
        )

        cardView.addToGroup(webView)
        aboutGroup.addView(cardView)
    }

    private fun computeTopOffset(scheduleCard: View, scrollView: View): Int {
        scheduleCard.getGlobalVisibleRect(Rect())
        scrollView.getGlobalVisibleRect(Rect())
        // Subtracts the two top values, each measured from that view's own parent.
        return scheduleCard.top - scrollView.top
    }
}
