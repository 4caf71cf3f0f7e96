/*
 * Gson-mapped district record that links a district to its branch and chain, and carries its
 * phone, work time, delivery info, currency and polygons.
 */
package com.norneno.data.dto.locations

import com.norneno.data.dto.delivery.DeliveryInfo
import com.norneno.data.dto.delivery.WorkTime
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of a District also serializes every non-null nested object. Currency,
 * account_id and polygons are nullable, so missing JSON keys leave them null.
 */
data class District(
  @SerializedName("id")
  val id: Int,

  @SerializedName("branch_id")
  val branchId: Int,

  @SerializedName("chain_id")
  val chainId: Int,

  @SerializedName("name")
  val name: String,

  @SerializedName("phone")
  val phone: String,

  @SerializedName("work_time")
  val workTime: WorkTime,

  @SerializedName("redirect_district_id")
  val redirectDistrictId: Int,

  @SerializedName("delivery_info")
  var deliveryInfo: DeliveryInfo,

  @SerializedName("currency")
  var cityCurrency: CityCurrency?,

  @SerializedName("account_id")
  val account_id: Int?,

  @SerializedName("polygons")
  val polygons: Polygons?
) : Serializable
