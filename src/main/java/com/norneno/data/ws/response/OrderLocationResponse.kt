/*
 * Answer whose data is one order's location.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.historyLocation.OrderLocation

class OrderLocationResponse : BaseResponse<OrderLocation>()
