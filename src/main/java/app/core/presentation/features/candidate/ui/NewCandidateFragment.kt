/*
 * Builds an application form for a vacancy: seven editable rows in a TitleListView, with name and
 * phone marked required, and a send button. send reads each row's trimmed text and stops with a
 * status line naming any empty required row. It then builds a NewCandidateRequest with blanks as
 * null and runs it through NorneNoController. The send button is disabled while the request runs
 * and stays off after a success. It comes back after a refusal or an error, and each outcome is
 * written to the status text.
 */
package app.core.presentation.features.candidate.ui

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
import com.norneno.data.dto.textdata.TextDataModelName.CANDIDATE_BIRTHDAY
import com.norneno.data.dto.textdata.TextDataModelName.CANDIDATE_EDUCATION
import com.norneno.data.dto.textdata.TextDataModelName.CANDIDATE_EMAIL
import com.norneno.data.dto.textdata.TextDataModelName.CANDIDATE_GENDER
import com.norneno.data.dto.textdata.TextDataModelName.CANDIDATE_MESSAGE
import com.norneno.data.dto.textdata.TextDataModelName.CANDIDATE_NAME
import com.norneno.data.dto.textdata.TextDataModelName.CANDIDATE_PHONE
import com.norneno.data.ws.response.NewCandidateResponse
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.requests.NewCandidateRequest
import com.norneno.presentation.base.view.inputView.InputType
import com.norneno.presentation.base.view.titlelist.TextRowItem
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.base.view.toolbar.BackToolbarItem
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.utils.TextValidator

/** A candidate's answer to a vacancy: the candidate's fields, sent to the backend; empty required fields are named. */
class NewCandidateFragment : Fragment() {

    /**
     * Empty when the vacancy id argument is missing.
     */
    private val vacancyId: String
        get() = arguments?.getString(ARG_VACANCY_ID).orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_new_candidate, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<FSToolbar>(R.id.candidate_toolbar).apply {
            setTitle(R.string.candidate_title)
            // The back icon takes the toolbar's icon colour, and tapping it goes back through the
            // router.
            navigationView = BackToolbarItem(context).apply { setColor(iconColor) }
            navigationClickListener = { getRouter().back() }
        }
        // Name and phone get required = true when the rows are built; send checks each row through
        // requiredModel().
        val required = setOf(CANDIDATE_NAME, CANDIDATE_PHONE)
        val items = listOf(CANDIDATE_NAME, CANDIDATE_PHONE, CANDIDATE_EMAIL, CANDIDATE_BIRTHDAY, CANDIDATE_GENDER,
            CANDIDATE_EDUCATION, CANDIDATE_MESSAGE)
            .map { TextRowItem(it, getString(it.hintResId), inputViewType = InputType.EDIT, required = it in required) }
        view.findViewById<TitleListView>(R.id.candidate_fields).showItems(null, items, view)
        view.findViewById<View>(R.id.candidate_send).setOnClickListener { send() }
    }

    private fun send() {
        val root = view ?: return
        val fields = root.findViewById<TitleListView>(R.id.candidate_fields).inputViews
        // Keyed by model name so each field can be read by its constant below. Trimming makes a
        // spaces-only answer count as empty.
        val values = fields.entries.associate { (item, input) -> item.modelName to input.getTextValue().trim() }
        // Example: a filled name and a blank phone list only the phone row's title in the status
        // message.
        val missing = fields.keys.filter { it.requiredModel() && values[it.modelName].isNullOrEmpty() }
        if (missing.isNotEmpty()) {
            showStatus(getString(R.string.candidate_fill_in, missing.joinToString(", ") { it.title.orEmpty() }))
            return
        }
        // Blank answers become null, so empty optional fields are sent as null rather than as
        // empty strings.
        fun value(model: TextDataModelName) = values[model]?.takeIf { it.isNotEmpty() }
        val phone = value(CANDIDATE_PHONE)
        // The phone goes through TextValidator.filter, and the raw text is kept when the filter
        // returns null.
        val request = NewCandidateRequest(vacancyId, value(CANDIDATE_NAME), TextValidator.filter(phone) ?: phone,
            value(CANDIDATE_EMAIL), value(CANDIDATE_MESSAGE), value(CANDIDATE_BIRTHDAY), value(CANDIDATE_GENDER),
            value(CANDIDATE_EDUCATION))
        // Disabled before the call so further taps cannot send the same answer again while it
        // runs.
        root.findViewById<View>(R.id.candidate_send).isEnabled = false
        NorneNoController(root.context.applicationContext).execute(request, ApiRequest<NewCandidateResponse>().apply {
            onSuccess { response ->
                showStatus(root.context.getString(if (response.isSuccess) R.string.candidate_sent else R.string.candidate_not_sent))
                // The answer may arrive after the view is gone, hence view?. A sent answer keeps
                // the button off, and a refused one turns it back on.
                view?.findViewById<View>(R.id.candidate_send)?.isEnabled = !response.isSuccess
            }
            onError { message ->
                showStatus(message)
                view?.findViewById<View>(R.id.candidate_send)?.isEnabled = true
            }
        })
    }

    private fun showStatus(text: String) {
        // Does nothing once the view has been destroyed.
        view?.findViewById<TextView>(R.id.candidate_status)?.apply {
            this.text = text
            setVisible(true)
        }
    }

    companion object {
        private const val ARG_VACANCY_ID = "vacancyId"

        /**
         * Stores the vacancy id in the arguments, where the vacancyId property reads it.
         */
        fun newInstance(vacancyId: String) = NewCandidateFragment().apply { arguments = bundleOf(ARG_VACANCY_ID to vacancyId) }
    }
}
