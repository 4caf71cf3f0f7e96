/*
 * Answer carrying the about text, a phone number and work hours. Gson fills the fields and leaves
 * any field null when the server omits it.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.about.About
import com.norneno.data.dto.about.AboutWorkTime

class AboutResponse : BaseResponse<AboutResponse.Data>() {

    class Data {

        @SerializedName("about")
        val about: About? = null

        @SerializedName("phone")
        val phone: String? = null

        @SerializedName("work_time")
        val workTime: AboutWorkTime? = null
    }
}
