package app.core.presentation.features.text.ui

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

class TextFragment : Fragment() {

    companion object {
        fun newInstance(vacancyId: String) = TextFragment().apply { arguments = bundleOf("vacancyId" to vacancyId) }
    }
}
