/*
 * Gson-mapped pre-order switches and nullable time limits, which the helpers in
 * PreOrderSettingsExtensions read with false or zero defaults.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PreOrderSettings(
        @SerializedName("only_in_work_time")
        val isOnlyWorkTime: Boolean,
        @SerializedName("always")
        val isAlways: Boolean,
        @SerializedName("time_limits")
        val timeLimits: TimeLimit?,
        @SerializedName("enable")
        val enable: Boolean
) : Serializable
