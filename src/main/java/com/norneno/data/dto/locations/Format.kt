/*
 * Gson-mapped pair of format strings, read from the JSON keys date and cost.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

data class Format(
  @SerializedName("date")
  val date: String,

  @SerializedName("cost")
  val cost: String
)
