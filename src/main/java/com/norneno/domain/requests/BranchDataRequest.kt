package com.norneno.domain.requests

import com.google.gson.annotations.SerializedName

/** Menu and settings of the district. */
class BranchDataRequest(@SerializedName("district_id") val districtId: Int)
