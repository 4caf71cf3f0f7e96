/*
 * Represents one past order parsed from JSON through Gson, with its cart, sender and recipient
 * contacts, address parts, payment, status, timing and option flags each mapped from a snake_case
 * key. It also builds a short display address from those address parts. Only status and
 * messageSettings are declared var, so they can be reassigned after parsing.
 */
package com.norneno.data.dto.history

import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.message.MessageSettings
import com.norneno.data.dto.payment.Payment
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * Gson fills these properties by reflection and skips Kotlin's null checks, so cartOrder, date and
 * status can still be null at runtime if the JSON lacks their keys. Serializable needs every
 * non-transient nested value, such as CartOrder and Payment, to be serializable as well.
 */
data class Order(
        @SerializedName("id") val id: String?,
        @SerializedName("number") val number: String?,
        @SerializedName("cart") val cartOrder: CartOrder,
        @SerializedName("total") val total: Double?,
        @SerializedName("map_enabled") val courier: Boolean?,
        @SerializedName("sender_name") val name: String?,
        @SerializedName("sender_phone") val phone: String?,
        @SerializedName("recipient_name") val recipientName: String?,
        @SerializedName("recipient_phone") val recipientPhone: String?,
        @SerializedName("street") val street: String?,
        @SerializedName("zip_code") val zipCode: String?,
        @SerializedName("address_line_1") val addressLine1: String?,
        @SerializedName("address_line_2") val addressLine2: String?,
        @SerializedName("house") val house: String?,
        @SerializedName("building") val building: String?,
        @SerializedName("entrance") val entrance: String?,
        @SerializedName("entrance_code") val entranceCode: String?,
        @SerializedName("floor") val floor: String?,
        @SerializedName("apartment") val apartment: String?,
        @SerializedName("change") val change: String?,
        @SerializedName("persons") val persons: String?,
        @SerializedName("discount") val discount: String?,
        @SerializedName("comment") val comment: String?,
        @SerializedName("greeting_card") val postcard: String?,
        @SerializedName("date") val date: Date,
        @SerializedName("status_order") var status: String,
        @SerializedName("date_preorder") val datePreOrder: Date?,
        @SerializedName("payment") val payment: Payment?,
        @SerializedName("minutes_to_done") val minutesToDone: String?,
        @SerializedName("delivery_method") val deliveryMethod: String?,
        @SerializedName("timestamp_countdown") val timestampCountdown: String?,
        @SerializedName("pickup_address") val pickupAddress: PickupAddress?,
        @SerializedName("message_settings") var messageSettings: MessageSettings?,
        @SerializedName("actions") val actions: List<OrderAction>?,
        @SerializedName("feedback_enabled") val haveFeedback: Boolean?,
        @SerializedName("latitude") val latitude: Double?,
        @SerializedName("longitude") val longitude: Double?,
        @SerializedName("contactless_service") val contactlessService: Boolean?,
        @SerializedName("cutlery") val cutlery: Boolean?,
        @SerializedName("not_call_back") val notCallBack: Boolean?
) : Serializable {

    // Prefers addressLine1 when it is non-empty and otherwise joins street and house. For example,
    // with addressLine1 empty, street "Main" and house "5" give "Main, 5". Returns an empty string
    // when addressLine1 is empty and street is null.
    fun getAddressString(): String {
        var addressString = ""

        if (addressLine1.isNullOrEmpty()) {
            // house is added only after a non-null street, so a house number never appears on its
            // own.
            if (street != null) {
                addressString += street

                if (house != null) {
                    addressString += ", $house"
                }
            }
        } else {
            // When addressLine1 is used, street and house are ignored entirely, even if they are
            // set.
            addressString += addressLine1
        }

        return addressString
    }
}
