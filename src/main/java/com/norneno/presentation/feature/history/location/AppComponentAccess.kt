package com.norneno.presentation.feature.history.location

import com.norneno.domain.App
import com.norneno.domain.di.component.AppComponent

/** `App.getInstance().appComponent` (App's field is private; its accessor is `getAppComponent()`). */
internal val App.appComponent: AppComponent
    get() = getAppComponent()
