package com.norneno.domain.query

import com.google.gson.annotations.SerializedName

class OrderHistoryRequest(
    @SerializedName("last_id") val lastId: String?,
    @SerializedName("limit") val limit: Int
)
