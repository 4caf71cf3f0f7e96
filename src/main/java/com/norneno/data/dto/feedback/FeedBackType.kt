/*
 * Status of a feedback entry, mapped from lowercase JSON strings by Gson.
 */
package com.norneno.data.dto.feedback

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class FeedBackType : Serializable {
    @SerializedName("positive")
    POSITIVE,
    @SerializedName("negative")
    NEGATIVE
}
