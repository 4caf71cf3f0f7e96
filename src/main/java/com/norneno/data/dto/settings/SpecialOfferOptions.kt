/*
 * Gson-mapped display flags for special offers, which stay null when their keys are absent from
 * the JSON.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SpecialOfferOptions(
        @SerializedName("separate_section")
        val offersAsSeparateSection: Boolean?,
        @SerializedName("title_in_catalog")
        val showTitleMenu: Boolean?
) : Serializable
