/*
 * Shows a titled toolbar over a vertical list of LeftMenuProvider's items for this context, with
 * true as the second argument. A tap forwards the item's type to the host activity, but only when
 * that activity implements MainPresenter.
 */
package com.norneno.presentation.feature.additional.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ui.screens.main.MainPresenter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.domain.helpers.LeftMenuProvider
import com.norneno.presentation.base.view.toolbar.FSToolbar
import core.common.ui.list.menu.adapter.MenuAdapter

/** The bottom bar's "More": the drawer's items that the bottom bar does not hold, each opening its screen. */
class AdditionalFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_additional, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<FSToolbar>(R.id.additional_toolbar).setTitle(R.string.nav_additional)
        val menuAdapter = MenuAdapter().apply {
            // The list is filled once, when the view is created; nothing reloads it on resume.
            setItems(LeftMenuProvider.getMenuItems(view.context, true))
            // The safe cast makes taps do nothing when the host is not a MainPresenter or the
            // fragment is detached.
            setOnItemClick { type -> (activity as? MainPresenter)?.openMenuItem(type) }
        }
        view.findViewById<RecyclerView>(R.id.additional_list).apply {
            // A RecyclerView without a layout manager lays out nothing, so it is set along with
            // the adapter.
            layoutManager = LinearLayoutManager(view.context)
            adapter = menuAdapter
        }
    }

    companion object {
        fun newInstance() = AdditionalFragment()
    }
}
