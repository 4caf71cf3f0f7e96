/*
 * The payload is the pickup address list itself, returned unchanged and null when absent.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.PickupAddress

class PickupAddressesResponse : BaseResponse<List<PickupAddress>>() {

    val pickupAddresses: List<PickupAddress>?
        get() = data

}
