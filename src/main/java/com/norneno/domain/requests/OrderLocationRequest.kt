/*
 * A request body that carries only the order's id, sent under the key order_id.
 */
package com.norneno.domain.requests

import com.google.gson.annotations.SerializedName

class OrderLocationRequest(@SerializedName("order_id") val orderId: String)
