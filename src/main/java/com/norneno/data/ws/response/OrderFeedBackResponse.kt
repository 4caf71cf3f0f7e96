/*
 * Answer holding order feedback. orderFeedBacks turns missing data into an empty list.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.feedback.OrderFeedback

class OrderFeedBackResponse : BaseResponse<List<OrderFeedback>>() {

    val orderFeedBacks: List<OrderFeedback>
        get() = data.orEmpty()
}
