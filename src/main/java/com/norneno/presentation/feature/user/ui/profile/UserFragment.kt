/*
 * Hosts the profile view and creates its presenter. The presenter's client-changed callback puts
 * the new name into the main view. Logout runs LogoutAction, then rebuilds the bottom menu, clears
 * the profile name, and switches to the profile tab again. The main view is looked up through the
 * activity on each use, and it may be absent.
 */
package com.norneno.presentation.feature.user.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.domain.controller.NorneNoController
import com.norneno.presentation.feature.auth.view.LogoutAction
import com.norneno.presentation.feature.main.view.MainViewImpl
import com.norneno.presentation.feature.user.presenter.UserPresenter
import com.norneno.presentation.feature.user.view.UserViewImpl

/** The profile: [UserViewImpl] with its presenter; logging out ends the session and opens the login. */
class UserFragment : Fragment() {

    /**
     * Looked up on each access; null when the fragment is detached or the activity has no
     * main_view.
     */
    private val mainView: MainViewImpl?
        get() = activity?.findViewById(R.id.main_view)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_user, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val userView = view as UserViewImpl
        userView.setOnLogoutListener(::logout)
        // Each name the presenter reports is pushed to the main view, if it exists.
        UserPresenter(userView, NorneNoController(view.context.applicationContext)) { mainView?.setProfileName(it.name) }
    }

    private fun logout() {
        LogoutAction()
        // Without a main view, the menu and name are left as they were.
        val mainView = mainView ?: return
        mainView.setupBottomMenu()
        mainView.setProfileName(null)
        // force is set, so the profile tab is switched to even though it is already the current
        // one.
        mainView.setCurrentType(MenuTypeItem.PROFILE, force = true)
    }

    companion object {
        fun newInstance() = UserFragment()
    }
}
