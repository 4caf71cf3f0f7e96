/*
 * Inflates the about layout, whose root view must be an AboutViewImpl, or the cast below fails. It
 * registers the map as an observer of the view's lifecycle and creates a presenter that loads at
 * once.
 */
package com.norneno.presentation.feature.about.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.domain.controller.NorneNoController
import com.norneno.presentation.feature.about.presenter.AboutPresenter
import com.norneno.presentation.feature.about.view.AboutViewImpl
import com.norneno.presentation.feature.maps.GeoLocationView

/** About the restaurant: [AboutViewImpl] filled by its presenter; the map follows the screen's lifecycle. */
class AboutFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_about, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Using viewLifecycleOwner ties the map to the view's lifecycle, which ends when the view
        // is destroyed even if the fragment remains.
        viewLifecycleOwner.lifecycle.addObserver(view.findViewById<GeoLocationView>(R.id.aboutMap))
        AboutPresenter(view as AboutViewImpl, NorneNoController(view.context.applicationContext)).load()
    }

    companion object {
        fun newInstance() = AboutFragment()
    }
}
