/*
 * Application settings reply grouping theme, analytics and options; settings returns the whole
 * payload, and each group stays null when its key is absent.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.settings.AnalyticsSettings
import com.norneno.data.dto.settings.OptionsSettings
import com.norneno.data.dto.settings.ThemeSettings
import com.google.gson.annotations.SerializedName

class SettingsResponse : BaseResponse<SettingsResponse.Data>() {

    val settings: Data?
        get() = data

    class Data {

        @SerializedName("theme")
        var theme: ThemeSettings? = null

        /**
         * Read from the JSON key analytics; the longer property name is used only in Kotlin.
         */
        @SerializedName("analytics")
        var analyticsSettings: AnalyticsSettings? = null

        @SerializedName("options")
        var options: OptionsSettings? = null
    }
}
