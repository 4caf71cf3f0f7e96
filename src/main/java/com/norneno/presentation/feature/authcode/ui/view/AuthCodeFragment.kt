/*
 * Rebuilds the code screen from its arguments and wires AuthCodePresenter to it. The presenter is
 * not stored; the listener it sets on the view keeps it reachable. After sign-in, openProfile
 * updates the main view, leaves this screen and selects the profile.
 */
package com.norneno.presentation.feature.authcode.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.FieldError
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.domain.controller.NorneNoController
import com.norneno.presentation.feature.auth.presenter.AuthCodePresenter
import com.norneno.presentation.feature.auth.view.AuthStep
import com.norneno.presentation.feature.auth.view.AuthViewImpl
import com.norneno.presentation.feature.auth.view.CodeDeliveryType
import com.norneno.presentation.feature.main.view.MainViewImpl

/** Code entry and registration: [AuthViewImpl] with its presenter; once signed in, the profile opens. */
class AuthCodeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_auth_code, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        AuthCodePresenter(
            view as AuthViewImpl,
            NorneNoController(view.context.applicationContext),
            args.getParcelable("authDto") ?: AuthDto(),
            args.getParcelable("error"),
            args.getSerializable("step") as AuthStep,
            args.getSerializable("type") as CodeDeliveryType,
            ::openProfile
        )
    }

    private fun openProfile(name: String?) {
        // Without an activity or main view, nothing happens and the code screen stays open.
        val mainView = activity?.findViewById<MainViewImpl>(R.id.main_view) ?: return
        // The bottom menu is rebuilt and the name is set before the screen is left and the profile
        // type is forced.
        mainView.setupBottomMenu()
        mainView.setProfileName(name)
        getRouter().back()
        mainView.setCurrentType(MenuTypeItem.PROFILE, force = true)
    }

    companion object {
        /**
         * The form and error go in as Parcelables, and step and type as Serializable values,
         * matching the getters in onViewCreated.
         */
        fun newInstance(authDto: AuthDto?, error: FieldError?, step: AuthStep, type: CodeDeliveryType) = AuthCodeFragment().apply { arguments = bundleOf("authDto" to authDto, "error" to error, "step" to step, "type" to type) }
    }
}
