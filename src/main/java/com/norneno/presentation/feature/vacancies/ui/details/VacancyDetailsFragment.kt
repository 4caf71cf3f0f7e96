/*
 * Shows one vacancy, found by id among the vacancies that loadVacancies returns. The Apply button
 * is hidden until a match is found. If none matches, the error label shows the load error or a
 * not-found text. A match fills the toolbar title and a TitleListView with its non-blank fields,
 * in a fixed order. Apply then opens the candidate screen for that vacancy's id.
 */
package com.norneno.presentation.feature.vacancies.ui.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.core.extensions.setVisible
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.dto.vacancies.Vacancy
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.base.view.titlelist.TextRowItem
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.base.view.toolbar.BackToolbarItem
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.vacancies.ui.loadVacancies

/** A vacancy's fields (position, description, reason, openings, requirements, duties, conditions, salary) and "Apply". */
class VacancyDetailsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_vacancy_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<FSToolbar>(R.id.vacancy_details_toolbar).apply {
            setTitle(R.string.side_vacancies)
            // The back arrow takes the toolbar's icon colour.
            navigationView = BackToolbarItem(context).apply { setColor(iconColor) }
            navigationClickListener = { getRouter().back() }
        }
        // Hidden so it cannot be tapped before a vacancy is known.
        view.findViewById<View>(R.id.vacancy_details_apply).setVisible(false)
        val vacancyId = arguments?.getString(ARG_VACANCY_ID)
        // The whole list is fetched and searched. A null id, or one not in the list, leads to the
        // not-found state.
        loadVacancies(view.context) { vacancies, error -> show(vacancies.firstOrNull { it.id == vacancyId }, error) }
    }

    private fun show(vacancy: Vacancy?, error: String?) {
        // The response may arrive after the view is gone; it is then dropped.
        val root = view ?: return
        root.findViewById<TextView>(R.id.vacancy_details_error).apply {
            // A load error takes precedence over the not-found text. The label is shown only when
            // no vacancy was found.
            text = error ?: getString(R.string.vacancy_not_found)
            setVisible(vacancy == null)
        }
        // Without a vacancy, the fields and Apply stay empty and hidden.
        vacancy ?: return
        root.findViewById<FSToolbar>(R.id.vacancy_details_toolbar).setTitle(vacancy.name)
        // Rows appear in this order, each labelled by its model's hint string.
        val values = listOf(
            TextDataModelName.VACANCY_NAME to vacancy.name,
            TextDataModelName.VACANCY_DESCRIPTION to vacancy.description,
            TextDataModelName.VACANCY_CAUSE to vacancy.cause,
            TextDataModelName.VACANCY_COUNT to vacancy.count?.toString(),
            TextDataModelName.VACANCY_REQUIREMENTS to vacancy.requirements,
            TextDataModelName.VACANCY_DUTIES to vacancy.duties,
            TextDataModelName.VACANCY_CONDITIONS to vacancy.conditions,
            TextDataModelName.VACANCY_SALARY to vacancy.salary
        )
        // Null or blank values are dropped. A vacancy with only a name and a salary shows two
        // rows.
        val items = values.filter { !it.second.isNullOrBlank() }
            .map { (model, value) -> TextRowItem(model, getString(model.hintResId), value) }
        root.findViewById<TitleListView>(R.id.vacancy_details_fields).showItems(null, items)
        root.findViewById<View>(R.id.vacancy_details_apply).apply {
            setVisible(true)
            // The vacancy's id is handed to the candidate screen.
            setOnClickListener { getRouter().navigateTo(AppScreens.newCandidateScreen(vacancy.id)) }
        }
    }

    companion object {
        /**
         * Key shared by newInstance and onViewCreated.
         */
        private const val ARG_VACANCY_ID = "vacancyId"

        fun newInstance(vacancyId: String?) = VacancyDetailsFragment().apply { arguments = bundleOf(ARG_VACANCY_ID to vacancyId) }
    }
}
