/*
 * Gson-mapped reply envelope shared by the response classes: the subclass fixes the type of the
 * payload in data, while errors, cache marker, counts and other top-level fields sit beside it.
 * The flags below are computed on every read from these fields, never stored.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.FieldError
import com.norneno.data.dto.ServerErrorDto
import com.google.gson.annotations.SerializedName

open class BaseResponse<T> {

    @SerializedName("data")
    var data: T? = null

    @SerializedName("system")
    var system: String? = null

    @SerializedName("error")
    var error: ServerErrorDto? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("seconds")
    var seconds: String? = null

    @SerializedName("timestamp")
    var timestamp: String? = null

    @SerializedName("id")
    var userId: String? = null

    @SerializedName("fields")
    var fieldError: FieldError? = null

    @SerializedName("need_count")
    var needCount: Int = 0

    @SerializedName("stock_count")
    var stockCount: Int = 0

    /**
     * True only when system equals "cache" ignoring case, so "CACHE" counts; a null system gives
     * false.
     */
    val isCache: Boolean
        get() = system?.equals("cache", true) == true

    val isError: Boolean
        get() = error != null

    /**
     * A null timestamp gives 0; a non-numeric string such as "12a" makes toLong throw
     * NumberFormatException.
     */
    val timestampLong: Long
        get() = timestamp?.toLong() ?: 0L
}
