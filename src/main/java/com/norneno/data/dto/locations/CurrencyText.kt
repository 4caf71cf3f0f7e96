/*
 * Gson-mapped currency labels, read from the JSON keys symbol, short and middle.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

data class CurrencyText(
  @SerializedName("symbol")
  val symbol: String,

  @SerializedName("short")
  val short: String,

  @SerializedName("middle")
  val middle: String
)
