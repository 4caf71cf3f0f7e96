/*
 * Wraps a list of TimePeriod entries as a Serializable value.
 */
package com.norneno.data.dto.about

import com.norneno.data.dto.delivery.TimePeriod
import java.io.Serializable

data class AboutWorkTime(val days: List<TimePeriod> ): Serializable
