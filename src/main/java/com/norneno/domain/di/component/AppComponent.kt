package com.norneno.domain.di.component

import app.core.presentation.features.screenq.ui.ScreenQFragment
import com.norneno.domain.App
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.personalinfo.view.ProcessOrderView
import com.norneno.presentation.feature.widget.TimeOrderAppWidget

/**
 * What the app's objects get injected with; [DaggerAppComponent] is its hand-written implementation.
 */
interface AppComponent {
    fun inject(app: App)
    fun inject(activity: MainActivity)
    fun inject(fragment: ScreenQFragment)
    fun inject(widget: TimeOrderAppWidget)
    fun inject(view: ProcessOrderView)
}
