package com.norneno.domain.requests

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.Gender
import com.norneno.data.dto.address.Address

/** The signed-in client of the session. */
class ClientRequest(@SerializedName("session_id") val sessionId: String?)

/** Saves the client's name, birthday ("yyyy-MM-dd") and gender. */
class ClientUpdateRequest(
    @SerializedName("session_id") val sessionId: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("date_of_birth") val dateOfBirth: String?,
    @SerializedName("gender") val gender: Gender?
)

/** A page of the client's bonus history: [limit] reports after [lastId] (or after the first [offset] ones). */
class ClientBonusesRequest(
    @SerializedName("session_id") val sessionId: String?,
    @SerializedName("offset") val offset: Int,
    @SerializedName("limit") val limit: Int,
    @SerializedName("last_id") val lastId: String? = null
)

/** The client's delivery addresses. */
class AddressesRequest(@SerializedName("session_id") val sessionId: String?)

/** Adds (`action` "add") or updates ("update") one of the client's addresses. */
class SendAddressRequest(
    @SerializedName("session_id") val sessionId: String?,
    @SerializedName("address") val address: Address
)
