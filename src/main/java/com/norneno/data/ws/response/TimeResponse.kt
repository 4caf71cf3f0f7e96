/*
 * Server time reply whose payload gives the time difference, 0 when the key is missing; no outer
 * accessor exists, so callers read data.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class TimeResponse : BaseResponse<TimeResponse.Data>() {

    class Data {

        @SerializedName("difference_in_time")
        val differenceInTime: Long = 0
    }
}
