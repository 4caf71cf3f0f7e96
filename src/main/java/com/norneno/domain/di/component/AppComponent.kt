/*
 * Member-injection entry points of the app's dependency graph, with one overload per class whose
 * fields get filled: the app, the main activity, several views, fragments, a presenter and a
 * widget. The overload is chosen by the argument's compile-time type.
 */
package com.norneno.domain.di.component

import app.core.presentation.features.menu.ui.MenuFragment
import com.norneno.domain.App
import com.norneno.presentation.feature.basket.ui.view.BasketFragment
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.history.location.OrderLocationPresenter
import com.norneno.presentation.feature.locations.view.LocationView
import com.norneno.presentation.feature.personalinfo.view.ProcessOrderView
import com.norneno.presentation.feature.widget.TimeOrderAppWidget

/**
 * What the app's objects get injected with; [DaggerAppComponent] is its hand-written implementation.
 */
interface AppComponent {
    fun inject(app: App)
    fun inject(activity: MainActivity)
    fun inject(view: LocationView)
    fun inject(fragment: MenuFragment)
    fun inject(widget: TimeOrderAppWidget)
    fun inject(presenter: OrderLocationPresenter)
    fun inject(view: ProcessOrderView)
    fun inject(fragment: BasketFragment)
}
