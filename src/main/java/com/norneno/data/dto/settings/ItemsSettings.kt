/*
 * Item discount setting; under Gson a missing key leaves the Int at 0.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class ItemsSettings(@SerializedName("discount") val discount: Int)
