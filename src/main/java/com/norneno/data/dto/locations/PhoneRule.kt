/*
 * Gson-mapped phone input rule: a mask string plus a regular expression string.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

data class PhoneRule(
  @SerializedName("mask")
  val mask: String,

  @SerializedName("regular_expression")
  val regularExpression: String
)
