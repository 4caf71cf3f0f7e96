package com.norneno.presentation.feature.vacancies.ui.list

import androidx.fragment.app.Fragment

class VacanciesFragment : Fragment() {

    companion object {
        fun newInstance() = VacanciesFragment()
    }
}
