package com.norneno.domain.di.component

import com.norneno.domain.App
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.locations.view.LocationView

/**
 * What the app's objects get injected with; [DaggerAppComponent] is its hand-written implementation.
 */
interface AppComponent {
    fun inject(app: App)
    fun inject(activity: MainActivity)
    fun inject(view: LocationView)
}
