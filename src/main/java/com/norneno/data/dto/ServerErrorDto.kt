/*
 * Server error from JSON, with a code and an optional description, turned into a localized
 * message.
 */
package com.norneno.data.dto

import app.common.extensions.ResourceUtils
import com.google.gson.annotations.SerializedName

data class ServerErrorDto(
    @SerializedName("code") val code: Int,
    @SerializedName("description") val description: String?
) {
    /**
     * Code 404 builds the name "server_error_404", which is passed to
     * ResourceUtils.getStringByName.
     */
    fun getServerMessage(): String = ResourceUtils.getStringByName("server_error_$code")
}
