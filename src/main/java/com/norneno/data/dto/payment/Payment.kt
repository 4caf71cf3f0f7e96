/*
 * Payment method read by Gson from server JSON, with helpers that classify it by id and type.
 * getName picks a display name, isCash and isEmpty test the id, and the online checks test type.
 * emptyPayment builds a placeholder whose id "-1" is exactly what isEmpty detects.
 */
package com.norneno.data.dto.payment

import com.norneno.data.dto.DeliveryMethod
import com.google.gson.annotations.SerializedName

import app.common.extensions.ResourceUtils

import java.io.Serializable
import java.util.Locale

data class Payment(
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    private val name: String?,
    @SerializedName("type")
    val type: PaymentType?,
    @SerializedName("final_urls")
    val urlBack: UrlBack?,
    @SerializedName("merchantId")
    val merchantId: String?,
    @SerializedName("status")
    var status: PaymentStatus?,
    @SerializedName("gateway")
    val gateway: String?,
    @SerializedName("delivery_method")
    val deliveryMethod: DeliveryMethod?
) : Serializable {

    // Numeric ids use the server-provided name; other ids are looked up as "payment_<id>" string resources.
    fun getName(): String {
        if (id.isNullOrEmpty()) {
            return name ?: ""
        }
        if (id.toIntOrNull() != null) {
            return name ?: ""
        }
        // Example: id "CASH" looks up the key "payment_cash", while id "42" has already returned
        // name above.
        return id.let { ResourceUtils.getStringByKey("payment_${it.lowercase(Locale.ENGLISH)}") }
    }

    val isCash: Boolean
        get() {
            // A null id gives false, and case is ignored, so "CASH" also matches.
            return "cash".equals(id, ignoreCase = true)
        }

    val isEmpty: Boolean
        get() {
            return id == "-1"
        }

    fun isGooglePay(): Boolean {
        return type == PaymentType.GOOGLE_PAY
    }

    fun isOnlinePay(): Boolean {
        // Google Pay also counts as online, so isGooglePay being true implies isOnlinePay is true.
        return type == PaymentType.GOOGLE_PAY || type == PaymentType.ONLINE
    }

    companion object {
        fun emptyPayment(): Payment {
            return Payment("-1", "Empty", PaymentType.OFFLINE, null, null, null, null, null)
        }
    }

}
