/*
 * Answer whose data is the list of vacancies.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.vacancies.Vacancy

class VacanciesResponse : BaseResponse<List<Vacancy>>()
