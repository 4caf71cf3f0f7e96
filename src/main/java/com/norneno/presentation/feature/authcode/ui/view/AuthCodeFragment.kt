package com.norneno.presentation.feature.authcode.ui.view

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.norneno.data.dto.FieldError
import com.norneno.data.dto.auth.AuthDto
import com.norneno.presentation.feature.auth.view.AuthStep
import com.norneno.presentation.feature.auth.view.CodeDeliveryType

class AuthCodeFragment : Fragment() {

    companion object {
        fun newInstance(authDto: AuthDto?, error: FieldError?, step: AuthStep, type: CodeDeliveryType) = AuthCodeFragment().apply { arguments = bundleOf("authDto" to authDto, "error" to error, "step" to step, "type" to type) }
    }
}
