/*
 * Past orders. Unlike the feedback answers, orders stays null when data is null.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.history.Order

class OrderHistoryResponse : BaseResponse<List<Order>>() {

    val orders: List<Order>?
        get() = data
}
