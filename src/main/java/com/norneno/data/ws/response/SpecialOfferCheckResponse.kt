package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.specialOffers.SpecialOfferError

/** The backend's answer on one special offer: `error` says why it does not apply, none when it does. */
class SpecialOfferCheckResponse : BaseResponse<SpecialOfferCheckResponse.Data>() {

    /**
     * Gson leaves either field null when it is absent from the answer.
     */
    class Data(
        @SerializedName("id") val id: String?,
        @SerializedName("error") val error: SpecialOfferError?
    )
}
