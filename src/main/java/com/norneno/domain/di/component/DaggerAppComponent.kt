/*
 * Wires the app's objects by hand: each inject overload takes one kind of screen, widget or
 * presenter and passes it objects read from the AppModule, through the setter objects or by
 * assigning fields directly. Because the module makes its objects lazily and keeps them, the cart,
 * the shared controller and the order manager are the same instances for every target that gets
 * them. The one exception is the location presenter, which receives a controller made new on each
 * inject. The Builder must be given a module before build() is called.
 */
package com.norneno.domain.di.component

import app.core.presentation.features.menu.ui.MenuFragment
import com.norneno.domain.App
import com.norneno.domain.AppInjector
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.di.module.AppModule
import com.norneno.presentation.feature.basket.ui.view.BasketFragment
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.main.activity.MainActivitySetter
import com.norneno.presentation.feature.history.location.LocationFieldSetter
import com.norneno.presentation.feature.history.location.OrderLocationPresenter
import com.norneno.presentation.feature.locations.view.LocationView
import com.norneno.presentation.feature.locations.view.LocationViewSetter
import com.norneno.presentation.feature.personalinfo.view.ProcessOrderView
import com.norneno.presentation.feature.personalinfo.view.ProcessOrderViewSetters
import com.norneno.presentation.feature.widget.TimeOrderAppWidget
import com.norneno.presentation.feature.widget.TimeOrderAppWidgetSetters

/**
 * The component, written by hand: it hands the module's objects to the injectors and setters.
 */
class DaggerAppComponent private constructor(private val module: AppModule) : AppComponent {

    /**
     * Reading these two properties creates them on first use. Making the update service also
     * creates the shared controller.
     */
    override fun inject(app: App) {
        AppInjector.injectChangeVersionManager(app, module.changeVersionManager)
        AppInjector.injectUpdateDataService(app, module.updateDataService)
    }

    override fun inject(activity: MainActivity) {
        MainActivitySetter.setBasket(activity, module.cart)
        MainActivitySetter.setUpdateDataService(activity, module.updateDataService)
    }

    override fun inject(view: LocationView) {
        LocationViewSetter.setBasket(view, module.cart)
    }

    override fun inject(fragment: MenuFragment) {
        // This fragment's fields are assigned directly, unlike the setter objects used elsewhere.
        // It gets the same controller as the widget and the checkout view.
        fragment.controller = module.norneNoController
        fragment.cart = module.cart
    }

    override fun inject(widget: TimeOrderAppWidget) {
        TimeOrderAppWidgetSetters.setNorneNoController(widget, module.norneNoController)
    }

    override fun inject(presenter: OrderLocationPresenter) {
        // a controller of its own: stopping the polling cancels its calls, not those of the other screens
        LocationFieldSetter.setNorneNoController(presenter, NorneNoController(module.context))
        LocationFieldSetter.setContext(presenter, module.context)
    }

    override fun inject(view: ProcessOrderView) {
        ProcessOrderViewSetters.setBasket(view, module.cart)
        ProcessOrderViewSetters.setNorneNoController(view, module.norneNoController)
        ProcessOrderViewSetters.setOrderManager(view, module.orderManager)
    }

    override fun inject(fragment: BasketFragment) {
        fragment.cart = module.cart
    }

    class Builder {
        private var appModule: AppModule? = null

        fun appModule(appModule: AppModule) = apply { this.appModule = appModule }

        /**
         * checkNotNull throws IllegalStateException when appModule() was not called before
         * build().
         */
        fun build(): AppComponent = DaggerAppComponent(checkNotNull(appModule))
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
