/*
 * Support email and document list from the payload; both are read-only with null defaults, filled
 * by Gson through reflection, and reached through data since the outer class adds no accessors.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.Document
import com.google.gson.annotations.SerializedName

class DocumentsResponse : BaseResponse<DocumentsResponse.Data>() {

    class Data {

        @SerializedName("support_email")
        val supportEmail: String? = null

        @SerializedName("documents")
        val documents: List<Document>? = null
    }
}
