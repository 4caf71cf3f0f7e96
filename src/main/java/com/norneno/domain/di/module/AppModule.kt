/*
 * Holds the app's shared objects. The cart is given at construction, and the others are made by
 * lazy on their first read and then reused, so every reader gets the same instance. The update
 * service and the order manager are built on the shared controller, so reading either one also
 * creates it.
 */
package com.norneno.domain.di.module

import android.content.Context
import com.norneno.data.ws.services.UpdateDataService
import com.norneno.domain.App
import com.norneno.domain.Cart
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.managers.ChangeVersionManager
import com.norneno.domain.order.OrderManager
import com.norneno.presentation.utils.AppExecutors

/**
 * The app's single instances, made on first use.
 */
class AppModule(private val app: App, val cart: Cart) {

    /**
     * The App itself serves as the context.
     */
    val context: Context
        get() = app

    val appExecutors by lazy { AppExecutors() }

    val norneNoController by lazy { NorneNoController(app) }

    val changeVersionManager by lazy { ChangeVersionManager() }

    val updateDataService by lazy { UpdateDataService(norneNoController, appExecutors) }

    val orderManager by lazy { OrderManager(norneNoController) }
}
