/*
 * Answer holding feedback entries. feedBacks gives an empty list when data is null.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.feedback.FeedBack

class FeedBackResponse : BaseResponse<List<FeedBack>>() {

    val feedBacks: List<FeedBack>
        get() = data.orEmpty()
}
