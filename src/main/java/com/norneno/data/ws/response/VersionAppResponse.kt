/*
 * Version check reply exposing the new_version value and a flag derived from it.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class VersionAppResponse : BaseResponse<VersionAppResponse.Data>() {

    val version: String?
        get() = data?.version

    /**
     * Any value other than exactly "no" counts as a new version, including a null payload or a
     * missing version.
     */
    val isExistNewVersion: Boolean
        get() = "no" != data?.version

    class Data {

        @SerializedName("new_version")
        var version: String? = null
    }
}
