package com.norneno.presentation.feature.vacancies.ui.details

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

class VacancyDetailsFragment : Fragment() {

    companion object {
        fun newInstance(vacancyId: String?) = VacancyDetailsFragment().apply { arguments = bundleOf("vacancyId" to vacancyId) }
    }
}
