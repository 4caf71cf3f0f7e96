/*
 * Pickup point parsed from JSON, with chain, branch, address, coordinates, work time and currency.
 * Helpers give its display text and say whether it has usable coordinates.
 */
package com.norneno.data.dto

import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.locations.CityCurrency
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PickupAddress(
    @SerializedName("id") val id: Int,
    @SerializedName("branch_id") val branchId: Int,
    @SerializedName("chain_id") val chainId: Int,
    @SerializedName("name") val name: String,
    @SerializedName("address") val address: String,
    @SerializedName("longitude") val longitude: Float?,
    @SerializedName("latitude") val latitude: Float?,
    @SerializedName("work_time") val workTime: WorkTime?,
    @SerializedName("currency") var cityCurrency: CityCurrency?,
    @SerializedName("account_id") val account_id: Int,
    @SerializedName("phone") val phone: String,
    @SerializedName("preparation_time") val preparationTime: String
) : Serializable {

    /**
     * With address "Main St 1" and name "Centre": true gives "Main St 1, Centre", false gives
     * "Main St 1 (Centre)".
     */
    fun getShowingPickupAddress(withComma: Boolean = false): String =
        if (withComma) "$address, $name" else "$address ($name)"

    /**
     * Both coordinates must be present and strictly positive, so zero or negative values count as
     * not set.
     */
    fun isInitedCoordinates(): Boolean =
        latitude != null && latitude > 0 && longitude != null && longitude > 0
}
