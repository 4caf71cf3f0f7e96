/*
 * Application class that sets up process-wide services and exposes a Cicerone router, the Dagger
 * component and a static instance. attachBaseContext installs MultiDex and publishes the instance
 * early. onCreate initialises Firebase and error logging, installs global Rx and crash handlers,
 * then injects updateDataService and changeVersionManager. Only after that does it run version
 * migration, reset flags, refresh statistics and start the startup tasks, because
 * updateVersionIfChanged and updateDataIfNeeded read those lateinit fields.
 */
package com.norneno.domain

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.ws.services.UpdateDataService
import com.norneno.presentation.base.navigation.AppRouter
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.di.component.DaggerAppComponent
import com.norneno.domain.di.module.AppModule
import com.norneno.domain.managers.ChangeVersionManager
import com.norneno.domain.logging.ErrorLogger
import com.norneno.domain.startup.tasks.StartupTasks
import com.norneno.domain.common.app.AppVersion
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import com.google.firebase.FirebaseApp
import core.app.analytics.lifecycle.AppLifecycleObserver
import app.core.data.prefs.BranchPreferences
import app.core.storage.prefs.OrderPreferences
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import javax.inject.Inject

class App : Application() {
    /**
     * Built lazily on the first getAppComponent call, together with the AppModule that receives a
     * new Cart.
     */
    private var appComponent: AppComponent? = null

    private val cicerone: Cicerone<Router>

    lateinit var updateDataService: UpdateDataService
        @Inject set

    lateinit var changeVersionManager: ChangeVersionManager
        @Inject set

    val navigatorHolder: NavigatorHolder
        get() = cicerone.getNavigatorHolder()

    val router: Router
        get() = cicerone.router

    init {
        // Created during construction, so router and navigatorHolder can be used before onCreate.
        cicerone = Cicerone.create(AppRouter())
    }

    fun getAppComponent(): AppComponent {
        if (appComponent == null) {
            appComponent = DaggerAppComponent.builder()
                    .appModule(AppModule(this, Cart()))
                    .build()
        }
        // Never null here, because the branch above assigns it when it is missing.
        return appComponent as AppComponent
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
        // Robolectric makes the manifest's receivers (the widget, which injects itself) before onCreate
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        FirebaseApp.initializeApp(this)

        // Runs before the handlers and injection so that ErrorLogger already has its region and
        // zone if a later step fails.
        configureRegion()

        RxJavaPlugins.setErrorHandler(IgnoreErrorConsumer())

        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this))

        // Must come before updateVersionIfChanged and updateDataIfNeeded. Reading the lateinit
        // fields earlier throws UninitializedPropertyAccessException.
        getAppComponent().inject(this)

        AppLifecycleObserver.getInstance().register(this)

        updateVersionIfChanged()

        // Runs on every process start, so each launch counts as a first start and clears the
        // update flag.
        OrderPreferences.setIsFirstStart(true)
        OrderPreferences.setIsNeedUpdate(false)

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        updateDataIfNeeded()

        StartupTasks.run(this)

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    private fun updateVersionIfChanged() {
        val version = AppVersion.getVersion(this)
        val savedVersion = OrderPreferences.getSavedVersion()
        val saveBuild = OrderPreferences.getSavedBuild()

        val needChangeVersion = version != savedVersion

        // 25 — номер текущей сборки приложения
        if (needChangeVersion || 25 != saveBuild) {
            changeVersionManager.update(savedVersion, 25 != saveBuild)
            OrderPreferences.setSavedVersion(version)
            OrderPreferences.setSavedBuild(25)
        }
    }

    private fun configureRegion() {
        val region = resources.getString(R.string.app_name)
        val zone = resources.getString(R.string.point_zone)

        ErrorLogger.init(region, zone)
        ErrorLogger.setVersion(AppVersion.getVersionName())
    }

    private fun updateDataIfNeeded() {
        val lastUpdateTime = BranchPreferences.getLastUpdateTime()

        // A stored time of 0 means data was never loaded, so statistics are refreshed only after
        // an earlier successful load.
        if (lastUpdateTime != 0) {
            updateDataService.updateStatistics()
        }
    }


    /**
     * Swallows every error that reaches RxJava's global handler. Without it, undeliverable errors
     * would be rethrown and crash the process.
     */
    private class IgnoreErrorConsumer : Consumer<Throwable> {

        override fun accept(throwable: Throwable) {
            // ignore
        }
    }

    companion object {
        /**
         * Assigned in attachBaseContext and again in onCreate. Calling getInstance before either
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var instance: App

        fun getInstance(): App {
            return instance
        }
    }
}
