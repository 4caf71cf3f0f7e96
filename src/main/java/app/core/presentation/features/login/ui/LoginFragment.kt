/*
 * Inflates the login layout, whose root must be a LoginViewImpl, and builds a LoginPresenter for
 * it with a controller on the application context. The presenter is not stored, so the fragment
 * keeps no reference to it and never detaches it.
 */
package app.core.presentation.features.login.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.domain.controller.NorneNoController
import com.norneno.presentation.feature.auth.presenter.LoginPresenter
import com.norneno.presentation.feature.auth.view.LoginViewImpl

/** The login screen: [LoginViewImpl] with its presenter. */
class LoginFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LoginPresenter(view as LoginViewImpl, NorneNoController(view.context.applicationContext))
    }

    companion object {
        fun newInstance() = LoginFragment()
    }
}
