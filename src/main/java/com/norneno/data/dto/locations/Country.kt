/*
 * A country read by Gson, carrying its name, zone, flag, currency, bonus currency, formats, phone
 * rules and cities. It is Serializable so it can be passed whole.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class Country(
    @SerializedName("name")
    val name: String,
    @SerializedName("zone")
    val zone: String,
    @SerializedName("flag")
    val flag: String?,
    @SerializedName("currency")
    val currency: Currency?,
    @SerializedName("bonus")
    val bonusCurrency: BonusCurrency?,
    @SerializedName("formats")
    val format: Format,
    @SerializedName("phone_rules")
    val phoneRule: PhoneRule?,
    @SerializedName("cities")
    var cityList: ArrayList<City>?
): Serializable
