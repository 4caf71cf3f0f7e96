package com.norneno.domain.requests

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.feedback.FeedBackType

/** A page of reviews: `for` "all" (the published ones) or "client" (the signed-in client's); [limit] after [lastId] or [offset]. */
class FeedbackRequest(
    @SerializedName("session_id") val sessionId: String?,
    @SerializedName("for") val feedbackFor: String,
    @SerializedName("offset") val offset: Int,
    @SerializedName("limit") val limit: Int,
    @SerializedName("last_id") val lastId: String? = null
)

/** The signed-in client's orders that can be reviewed. */
class OrderFeedbackRequest(@SerializedName("session_id") val sessionId: String?)

/** A review of the signed-in client: its text, positive or negative, the order it is about and a photo (base64). */
class SendFeedbackRequest(
    @SerializedName("session_id") val sessionId: String?,
    @SerializedName("text") val text: String,
    @SerializedName("status") val type: FeedBackType,
    @SerializedName("order_id") val orderId: String?,
    @SerializedName("image") val image: String?
)
