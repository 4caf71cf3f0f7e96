/*
 * A city read by Gson, with its time zone and coordinates. Its districts and pickup addresses are
 * optional. It is Serializable so a whole city can be passed along.
 */
package com.norneno.data.dto.locations

import com.norneno.data.dto.PickupAddress
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class City(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name :String,
    @SerializedName("timezone")
    val timeZone :String,
    @SerializedName("districts")
    var districts : ArrayList<District>?,
    @SerializedName("pickups")
    var pickupAddresses : List<PickupAddress>?,
    @SerializedName("latitude")
    val latitude: String?,
    @SerializedName("longitude")
    val longitude: String?
): Serializable
