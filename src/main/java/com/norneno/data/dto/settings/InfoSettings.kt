/*
 * Top-level info settings that group a notice, feature options, social networks and cart settings;
 * each part stays null when absent from the JSON.
 */
package com.norneno.data.dto.settings

import com.norneno.data.dto.about.SocialNetwork
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class InfoSettings(
    @SerializedName("notice") val notice: String?,
    @SerializedName("options") val options: InfoOptions?,
    @SerializedName("social_networks") val socialNetwork: SocialNetwork?,
    @SerializedName("cart") val cart: InfoCart?
) : Serializable
