package com.norneno.presentation.feature.vacancies.ui.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.core.extensions.setVisible
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.vacancies.Vacancy
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.base.view.inputView.InputType
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.vacancies.ui.loadVacancies

/** The open vacancies of the city; a tap opens the vacancy. */
class VacanciesFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_vacancies, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<FSToolbar>(R.id.vacancies_toolbar).setTitle(R.string.side_vacancies)
        loadVacancies(view.context) { vacancies, error -> show(vacancies, error) }
    }

    private fun show(vacancies: List<Vacancy>, error: String?) {
        val root = view ?: return
        val list = root.findViewById<ViewGroup>(R.id.vacancies_list)
        list.removeAllViews()
        vacancies.forEach { vacancy ->
            list.addView(TextInputView(root.context).apply {
                applyInputType(InputType.CLICK)
                setTitleHint(vacancy.name)
                setText(vacancy.salary ?: vacancy.description, false)
                setIconClickListener { getRouter().navigateTo(AppScreens.vacancyDetailsScreen(vacancy.id)) }
            })
        }
        root.findViewById<TextView>(R.id.vacancies_empty).apply {
            text = error ?: getString(R.string.vacancies_empty)
            setVisible(vacancies.isEmpty())
        }
    }

    companion object {
        fun newInstance() = VacanciesFragment()
    }
}
