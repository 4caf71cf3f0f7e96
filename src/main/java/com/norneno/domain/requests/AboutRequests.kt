package com.norneno.domain.requests

import com.google.gson.annotations.SerializedName

/** The restaurant's phone, week schedule and text, for the chosen district or pickup point. */
class AboutRequest(
    @SerializedName("city_id") val cityId: Int?,
    @SerializedName("district_id") val districtId: Int?,
    @SerializedName("pickup_id") val pickupId: Int?
)

/** The city's pickup points. */
class PickupAddressesRequest(@SerializedName("city_id") val cityId: Int?)

/** Sends the signed-in client's data to [email]. */
class ClientDataExportRequest(
    @SerializedName("session_id") val sessionId: String?,
    @SerializedName("email") val email: String
)

/** Deletes all data of the signed-in client. */
class ClientDataDeleteRequest(@SerializedName("session_id") val sessionId: String?)
