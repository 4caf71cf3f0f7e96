/*
 * Gson-mapped feedback record with a positive or negative status, an optional answer, image and
 * author name; it is Serializable so the whole object can be passed between components.
 */
package com.norneno.data.dto.feedback

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

data class FeedBack(
    @SerializedName("id") val id: String,
    @SerializedName("date") val date: Date,
    @SerializedName("text") val text: String,
    @SerializedName("status") val status: FeedBackType,
    @SerializedName("answer") val answer: String?,
    @SerializedName("image") var imageUrl: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("published") val published: Boolean?
) : Serializable {

    /**
     * A null published value counts as unpublished.
     */
    val isPublished: Boolean
        get() = published == true
}
