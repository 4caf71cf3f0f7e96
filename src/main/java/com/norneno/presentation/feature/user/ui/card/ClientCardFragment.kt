package com.norneno.presentation.feature.user.ui.card

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.norneno.data.dto.vacancies.ClientCardType

class ClientCardFragment : Fragment() {

    companion object {
        fun newInstance(clientId: String?, type: ClientCardType) = ClientCardFragment().apply { arguments = bundleOf("clientId" to clientId, "type" to type) }
    }
}
