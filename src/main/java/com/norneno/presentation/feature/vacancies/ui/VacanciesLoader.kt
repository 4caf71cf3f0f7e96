package com.norneno.presentation.feature.vacancies.ui

import android.content.Context
import app.core.data.prefs.BranchPreferences
import com.norneno.data.dto.vacancies.Vacancy
import com.norneno.data.ws.response.VacanciesResponse
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.requests.VacanciesRequest

/** Asks the backend for the open vacancies of the chosen city; [onResult] gets them, or an error message. */
fun loadVacancies(context: Context, onResult: (List<Vacancy>, String?) -> Unit) {
    NorneNoController(context.applicationContext).execute(VacanciesRequest(BranchPreferences.city?.id),
        ApiRequest<VacanciesResponse>().apply {
            onSuccess { onResult(it.data.orEmpty(), null) }
            onError { onResult(emptyList(), it) }
        })
}
