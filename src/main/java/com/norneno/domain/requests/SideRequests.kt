package com.norneno.domain.requests

import com.google.gson.annotations.SerializedName

/** The notifications (pushes) sent to the signed-in client of [sessionId] and to everyone. */
class NotificationsRequest(@SerializedName("session_id") val sessionId: String?)

/** The open vacancies of the city. */
class VacanciesRequest(@SerializedName("city_id") val cityId: Int?)

/** A candidate's answer to a vacancy. */
class NewCandidateRequest(
    @SerializedName("vacancy_id") val vacancyId: String,
    @SerializedName("name") val name: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("date_of_birth") val birthday: String?,
    @SerializedName("gender") val gender: String?,
    @SerializedName("education") val education: String?
)
