/*
 * Groups one day's periods. empty() has none, and toString joins each period's raw text with ", ".
 */
package com.norneno.data.dto.delivery

import java.io.Serializable

data class WorkTimeDay(
    val periods: List<TimePeriod>
) : Serializable {

    companion object {
        fun empty(): WorkTimeDay {
            return WorkTimeDay(emptyList())
        }
    }

    override fun toString(): String {
        return periods.joinToString()
    }
}
