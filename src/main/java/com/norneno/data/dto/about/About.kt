/*
 * Holds optional information text, read by Gson from JSON "information".
 */
package com.norneno.data.dto.about

import com.google.gson.annotations.SerializedName

data class About(@SerializedName("information")
                 val information: String?)
