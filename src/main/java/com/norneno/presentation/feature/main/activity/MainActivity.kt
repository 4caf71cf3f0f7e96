/*
 * Hosts the main screen. After injection it wires the basket to the main view, to the offers
 * presenter and to a listener that shows the basket total. It then starts the locations update and
 * loads the app settings into OrderPreferences. The first screen comes from the launching intent
 * or from whether a location is chosen, and later intents may switch it. The router's navigator is
 * attached only between onResumeFragments and onPause. Other screens reach this activity for the
 * basket, for choosing a district and for opening the menu once a location is set.
 */
package com.norneno.presentation.feature.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.core.ui.base.activity.BaseActivity
import androidx.fragment.app.Fragment
import app.core.data.prefs.BranchPreferences
import app.core.data.settings.AppSettings
import app.core.storage.prefs.OrderPreferences
import app.core.ui.screens.locations.list.mapper.findDistrict
import app.core.ui.screens.main.MainPresenter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.PickupMode
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.data.ws.response.SettingsResponse
import com.norneno.data.ws.services.UpdateDataService
import com.norneno.domain.App
import com.norneno.domain.Cart
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.calculator.BasketCalculator
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.params.RequestParams
import com.norneno.domain.requests.BranchDataRequest
import com.norneno.presentation.base.navigation.FragmentNavigator
import com.norneno.presentation.feature.basket.ui.presenter.BasketPresenter
import com.norneno.presentation.feature.main.view.MainViewImpl

class MainActivity : BaseActivity(), MainPresenter {

    /**
     * Filled by the injection in onCreate, so nothing may read it before that call.
     */
    lateinit var basket: Cart

    lateinit var updateDataService: UpdateDataService

    private lateinit var mainView: MainViewImpl
    /**
     * Created when it is first attached in onResumeFragments.
     */
    private val navigator by lazy { FragmentNavigator(this, R.id.main_container) }

    /** Applies the special offers each time the basket changes, before its sum is shown; the basket screen shows it. */
    val basketPresenter by lazy { BasketPresenter(NorneNoController(this), basket) }

    private val basketListener = object : Cart.UpdateListener {
        // Recomputes the whole total on every basket change and hands it to the main view.
        override fun onUpdate() = mainView.updateBasketCost(BasketCalculator.calculateTotal(basket, 0.0, false, false))
    }

    val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.main_container)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first: basket, updateDataService and the lazy basketPresenter all depend on
        // the injected fields.
        App.getInstance().getAppComponent().inject(this)
        setContentView(R.layout.activity_main)
        mainView = findViewById(R.id.main_view)
        mainView.setBasket(basket)
        basket.addListener(basketPresenter)
        basket.addListener(basketListener)
        updateDataService.updateLocations()
        // Only a success is handled; without settings, the stored theme and options stay as they
        // were.
        NorneNoController(this).execute(RequestParams(), ApiRequest<SettingsResponse>().apply {
            onSuccess { it.settings?.run { OrderPreferences.setThemeSettings(theme); OrderPreferences.setOptionsSettings(options) } }
        })
        // On recreation the fragment manager restores the shown screen, so the first screen is
        // opened only on a fresh start.
        if (savedInstanceState == null) {
            openMenuItem(typeOf(intent) ?: firstType())
        }
    }

    override fun onDestroy() {
        // Removes the same two listeners that onCreate added.
        basket.removeListener(basketPresenter)
        basket.removeListener(basketListener)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        typeOf(intent)?.let { openMenuItem(it) }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        App.getInstance().navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        App.getInstance().navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onBackPressed() {
        // When handleBack(0) returns true, the view took the back press and the drawer is also
        // closed; otherwise the router leaves the current screen.
        if (mainView.handleBack(0)) {
            mainView.closeDrawer()
        } else {
            App.getInstance().router.exit()
        }
    }

    override fun openMenuItem(type: MenuTypeItem) {
        mainView.setCurrentType(type)
    }

    /** The district chosen from a list: delivery there, then its branch data (the basket checked against it) before [then]. */
    fun chooseDistrict(name: String, then: () -> Unit) {
        // A name not found among the stored city's districts changes nothing and never calls then.
        AppSettings.saveDistrict(findDistrict(name, AppSettings.getCity()?.districts) ?: return)
        BranchPreferences.pickupMode = PickupMode.DELIVERY
        BranchPreferences.save()
        // then runs only when the branch data arrives; a failed request leaves the saved district
        // and delivery mode in place without calling it.
        NorneNoController(this).execute(BranchDataRequest(BranchPreferences.district!!.id), ApiRequest<BranchDataResponse>().apply {
            onSuccess {
                basket.validateBasket(this@MainActivity, it)
                then()
            }
        })
    }

    fun onLocationChosen(next: MenuTypeItem) {
        mainView.setupBottomMenu()
        mainView.updateLeftMenuItems()
        openMenuItem(next)
    }

    private fun firstType() =
        if (BranchPreferences.isLocationChosen()) MenuTypeItem.MENU else MenuTypeItem.LOCATION

    /** The screen a shortcut, push or widget asks for; none until a location is chosen. */
    private fun typeOf(intent: Intent?): MenuTypeItem? =
        if (!BranchPreferences.isLocationChosen()) null else when (val extra = intent?.extras?.get(EXTRA_TYPE_ITEM)) {
            is MenuTypeItem -> extra
            is String -> MenuTypeItem.values().firstOrNull { it.name == extra }
            else -> null
        }

    companion object {
        const val EXTRA_TYPE_ITEM = "EXTRA_TYPE_ITEM"

        fun start(context: Context) {
            context.startActivity(
                Intent(context, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }
}
