/*
 * Contract a screen fulfils so a presenter can show store details, the delivery schedule and
 * pickup addresses, scroll to the schedule and attach a refresh action.
 */
package com.norneno.presentation.feature.about.view

import androidx.lifecycle.LifecycleObserver
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.about.About
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.presentation.base.view.LoadingView

interface AboutView : LifecycleObserver, LoadingView {
    fun showLoading2()

    /**
     * Phone, schedule and addresses may be null and must be handled.
     */
    fun showAboutInfo(
        aboutData: About,
        phone: String?,
        deliverySchedule: List<TimePeriod>?,
        pickupAddresses: List<PickupAddress>?
    )

    fun showPickupAddresses(addresses: List<PickupAddress>?)

    fun scrollToSchedule()

    fun setRefreshCallback(onRefresh: () -> Unit)
}
