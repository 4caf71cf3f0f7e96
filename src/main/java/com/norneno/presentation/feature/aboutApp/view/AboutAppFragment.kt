/*
 * Inflates the about-app layout and casts its root to AboutAppView. It builds AboutAppPresenter
 * with that view and a controller made from the application context, and calls load once the view
 * exists. The presenter's callback reaches into the host activity's main view to rebuild the
 * bottom menu and clear the profile name.
 */
package com.norneno.presentation.feature.aboutApp.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.domain.controller.NorneNoController
import com.norneno.presentation.feature.aboutApp.AboutAppView
import com.norneno.presentation.feature.aboutApp.presenter.AboutAppPresenter
import com.norneno.presentation.feature.main.view.MainViewImpl

/** About the app: [AboutAppView] with its presenter; after the data is deleted the main view shows the logged-out state. */
class AboutAppFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_about_app, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast makes the layout's root type a precondition: any other root throws
        // ClassCastException here.
        AboutAppPresenter(view as AboutAppView, NorneNoController(view.context.applicationContext)) {
            // Without an activity, or without main_view in it, the safe calls skip the update
            // silently.
            activity?.findViewById<MainViewImpl>(R.id.main_view)?.apply {
                setupBottomMenu()
                // Null is passed here, where the code screen's sign-in passes the client's name.
                setProfileName(null)
            }
        }.load()
    }

    companion object {
        fun newInstance() = AboutAppFragment()
    }
}
