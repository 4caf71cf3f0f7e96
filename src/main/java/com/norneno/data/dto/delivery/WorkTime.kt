/*
 * Pairs per-day schedules (JSON "splitted") with a flat period list (JSON "glued").
 */
package com.norneno.data.dto.delivery

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WorkTime(
    @SerializedName("splitted") val days: List<WorkTimeDay>,
    @SerializedName("glued") val daysGlued: List<TimePeriod>
) : Serializable
