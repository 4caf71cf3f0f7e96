/*
 * A drawer layout that holds the left menu list and the bottom navigation bar, and turns taps on
 * either into screen changes by menu type. After inflation it sizes the drawer, builds the left
 * menu adapter around a header item, and then shows or hides the bottom bar based on the chosen
 * location and the login state. Every tap goes through navigateToMenuType. For some types it
 * tracks analytics, for CALL it dials the branch phone, and otherwise it schedules the switch:
 * left menu taps run it after a 450 ms delay, and other paths run it at once. currentType is
 * shared state. It blocks repeat navigation and is left out of the left menu list.
 */
package com.norneno.presentation.feature.main.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.leftmenu.LeftMenuBasketItem
import com.norneno.data.dto.leftmenu.MenuItem
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.domain.Cart
import com.norneno.domain.logging.ErrorLogger
import com.norneno.domain.helpers.LeftMenuProvider
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.base.view.DrawerLayout
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.feature.main.view.navBar.BottomNavigationBar
import com.norneno.presentation.feature.main.view.navBar.NavBarItem as Item
import com.norneno.presentation.utils.NavigationHelper
import com.norneno.uikit.recyclerlist.NorneNoRecyclerView
import core.app.analytics.tracking.AnalyticsTracker
import core.common.analytics.events.OrderTracker
import app.core.data.prefs.BranchPreferences
import app.core.data.cache.CacheManager
import app.core.storage.prefs.OrderPreferences
import app.core.extensions.bindView
import core.common.utils.getResDimen as getDimen
import app.core.utils.getRouter
import app.core.extensions.getString
import core.common.extensions.resolveColor
import app.core.extensions.setVisible
import app.core.extensions.showMessageDialog
import core.common.ui.dialog.builder.addButton
import core.common.ui.list.menu.adapter.MenuAdapter

class MainViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : DrawerLayout(context, attrs, defStyleAttr), MainView {
    private val leftMenuRecyclerView: NorneNoRecyclerView by bindView(R.id.recycler_view_left_drawer)
    private val leftMenuImageBackground: WebImageView by bindView(R.id.recycler_view_left_drawer_image_background)
    private val bottomMenuView: BottomNavigationBar by bindView(R.id.main_activity_bottom_bar)
    private val bottomMenuViewShadow: View by bindView(R.id.main_activity_bottom_bar_shadow)

    private val menuAdapter: MenuAdapter = MenuAdapter()
    /**
     * The no-argument Handler uses the looper of the thread that builds this view, and it runs the
     * delayed navigation runnable.
     */
    private val handler = Handler()
    /**
     * These items are kept so later calls can change their title or cost in place and push only
     * that item to the adapter.
     */
    private var headerItem: MenuItem? = null
    private var profileItem: MenuItem? = null
    private var basketItem: LeftMenuBasketItem? = null
    /**
     * This is invoked only when MENU is tapped again while it is current and the user is logged
     * in.
     */
    var bottomMenuCollapseListener: (() -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // In layout preview edit mode, a fixed width of 100 is used instead of reading the
        // dimension resource.
        setDrawerWidth(if (isInEditMode) 100f else getDimen(R.dimen.drawer_width).toFloat())
        // setupLeftMenu must run first because setupBottomMenu may call updateLeftMenuItems, which
        // reads the headerItem created there.
        setupLeftMenu()
        setupBottomMenu()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This drops a delayed navigation that is still queued, so it cannot run after the view
        // has left the window.
        pendingAction?.let { handler.removeCallbacks(it) }
    }

    fun setBasket(basket: Cart) {
        bottomMenuView.setBasket(basket)
    }

    fun refreshBottomMenu() {
        bottomMenuView.refresh()
    }

    fun updateBasketCost(cost: Double) {
        // basketItem stays null until updateLeftMenuItems finds a basket item, and until then only
        // the bottom bar is refreshed.
        basketItem?.let {
            it.cost = cost
            menuAdapter.update(it)
        }

        bottomMenuView.refreshBasket()
    }

    private fun updateLeftMenuBackground() {
        val theme = OrderPreferences.getThemeSettings()
        val backgroundImage = theme?.backgroundImage
        // A missing theme or a missing radius gives a blur of 0.
        val radiusBlur = theme?.radiusBlur ?: 0
        val primaryColorName = OrderPreferences.getPrimaryColorName()
        val primaryColorDefault = resolveColor(primaryColorName, context, androidx.preference.R.attr.colorPrimary)

        // A null or empty URL falls back to a solid fill in the resolved primary color.
        if (backgroundImage.isNullOrEmpty()) {
            leftMenuImageBackground.setImageBackgroundColor(primaryColorDefault)
        } else {
            leftMenuImageBackground.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            leftMenuImageBackground.loadUrl(backgroundImage, false, radiusBlur)
        }
    }

    fun clearPendingActions() {
        closeDrawer()
    }

    fun updateLeftMenuItems() {
        val menuItems = mutableListOf<MenuItem>()

        // setupLeftMenu gave the header the city name, but from here on it shows the district
        // name, or an empty string when no district is set.
        headerItem?.let { it.title = BranchPreferences.getDistrict()?.name ?: "" }
        headerItem?.let { menuItems.add(it) }

        val items = LeftMenuProvider.getMenuItems(context, false)
        // The old cost is read before basketItem is replaced by the fresh provider item, so a cost
        // of 12.5 survives a refresh; with no previous item it becomes 0.0.
        val basketCost = basketItem?.cost ?: 0.0
        basketItem = items.filterIsInstance<LeftMenuBasketItem>().firstOrNull()
        basketItem?.cost = basketCost

        profileItem = items.firstOrNull { it.type == MenuTypeItem.PROFILE }

        // The header always comes first, and the item for the type now shown is left out.
        menuItems.addAll(items.filter { it.type != currentType })
        menuAdapter.setItems(menuItems)

        updateLeftMenuBackground()
    }

    fun setupBottomMenu() {
        // With no location chosen, the drawer is blocked and the bottom bar and its shadow are
        // hidden.
        if (!BranchPreferences.isLocationChosen()) {
            blockDrawer = true
            bottomMenuView.setVisible(false)
            bottomMenuViewShadow.setVisible(false)
        } else {
            val isLoggedIn = OrderPreferences.isLoggedIn()
            // Logged-in users get the bottom bar with the drawer blocked, while logged-out users
            // keep the drawer, a rebuilt left menu and no bar listener.
            blockDrawer = isLoggedIn
            bottomMenuView.setVisible(isLoggedIn)
            bottomMenuViewShadow.setVisible(isLoggedIn)

            if (!isLoggedIn) {
                updateLeftMenuItems()
                bottomMenuView.setListener(null)
                return
            }

            closeDrawer()
            // Bottom bar taps navigate without the delay.
            bottomMenuView.setListener {
                when (it) {
                    Item.PROFILE -> navigateToMenuType(MenuTypeItem.PROFILE, false)
                    Item.MENU -> navigateToMenuType(MenuTypeItem.MENU, false)
                    Item.HISTORY -> navigateToMenuType(MenuTypeItem.ORDER_HISTORY, false)
                    Item.SALES -> navigateToMenuType(MenuTypeItem.SALE, false)
                    Item.BASKET -> navigateToMenuType(MenuTypeItem.BASKET, false)
                    Item.ADDITIONAL -> navigateToMenuType(MenuTypeItem.ADDITIONAL, false)
                }
            }
        }
    }

    fun setProfileName(name: String?) {
        // A null name falls back to the default profile string.
        val nameText = name ?: getString(R.string.side_profile)
        profileItem?.title = nameText
        profileItem?.let { menuAdapter.update(it) }
    }

    /**
     * keyCode is ignored, and the result is true only while the drawer is open; the drawer is not
     * closed here.
     */
    fun handleBack(keyCode: Int): Boolean {
        return isDrawerOpen()
    }

    fun selectMenuType(type: MenuTypeItem) {
        updateLeftMenuItems()
        // updateLeftMenuItems filters by currentType, so removing type here also covers callers
        // that run before currentType equals type.
        menuAdapter.remove(menuAdapter.items.firstOrNull { it.type == type })
        bottomMenuView.select(type)
        // currentType is assigned last, after the list and the bottom bar reflect the new type.
        currentType = type
    }

    private fun setupLeftMenu() {
        // Taps on the left menu use the delayed path.
        menuAdapter.setOnItemClick { type ->
            navigateToMenuType(type, true)
        }

        headerItem = MenuItem(MenuTypeItem.HEADER, BranchPreferences.getCity()?.name ?: "", 0)
        // The header is the only item in the list until updateLeftMenuItems runs.
        menuAdapter.add(headerItem!!)

        with(leftMenuRecyclerView) {
            layoutManager = LinearLayoutManager(context)
            adapter = menuAdapter
            itemAnimator = null
        }

        updateLeftMenuBackground()
    }

    private fun navigateToMenuType(type: MenuTypeItem, showDelay: Boolean, force: Boolean = false, clearContainer: Boolean = true) {
        // The drawer always closes first; for CALL this is the only visible change, and
        // currentType stays the same.
        clearPendingActions()

        when (type) {
            MenuTypeItem.MENU -> {
                AnalyticsTracker.trackMenu()
                scheduleMenuType(type, showDelay, force, clearContainer)
            }
            MenuTypeItem.ORDER -> {
                OrderTracker.trackOrder()
                scheduleMenuType(type, showDelay, force, clearContainer)
            }
            MenuTypeItem.CALL -> callPhone(BranchPreferences.getPhone())
            else -> scheduleMenuType(type, showDelay, force, clearContainer)
        }
    }

    override fun setCurrentType(type: MenuTypeItem, force: Boolean, clearContainer: Boolean): Boolean {
        // With currentType MENU, setCurrentType(MENU) returns false and does nothing, while
        // setCurrentType(MENU, force = true) navigates and returns true; a CALL request also
        // returns true.
        if (currentType == type && !force) {
            return false
        }
        navigateToMenuType(type, false, force, clearContainer)
        return true
    }

    /**
     * This is null until the first navigation and can only be changed inside this class.
     */
    var currentType: MenuTypeItem? = null
        private set

    /**
     * At most one delayed navigation is pending, because each new schedule cancels the earlier
     * one.
     */
    private var pendingAction: Runnable? = null

    private fun scheduleMenuType(type: MenuTypeItem, showDelay: Boolean, force: Boolean, clearContainer: Boolean) {
        // A tap on the current type does not reopen its screen; for MENU with a logged-in user, it
        // asks the listener to collapse instead.
        if (currentType == type && !force) {
            if (currentType == MenuTypeItem.MENU && OrderPreferences.isLoggedIn()) {
                bottomMenuCollapseListener?.invoke()
            }
            return
        }
        // currentType is set before the delay, so a second tap on the same type within 450 ms
        // counts as a reselect.
        currentType = type
        pendingAction?.let { handler.removeCallbacks(it) }

        if (!showDelay) {
            selectMenuType(type)
            openMenuScreen(type, clearContainer)
        } else {
            pendingAction = Runnable {
                selectMenuType(type)
                openMenuScreen(type, clearContainer)
            }
            // The left menu selection and the screen change both wait 450 ms after the drawer
            // starts closing.
            handler.postDelayed(pendingAction!!, 450L)
        }
    }

    private fun openMenuScreen(type: MenuTypeItem, clearContainer: Boolean) {
        when (type) {
            MenuTypeItem.LOCATION -> getRouter().replaceScreen(AppScreens.locationScreen(), clearContainer)
            MenuTypeItem.PROFILE -> {
                // PROFILE opens the user screen when authorized and the login screen otherwise.
                if (CacheManager.isAuthorized()) {
                    getRouter().replaceScreen(AppScreens.userScreen(), clearContainer)
                } else {
                    getRouter().replaceScreen(AppScreens.loginScreen(), clearContainer)
                }
            }
            MenuTypeItem.MENU -> getRouter().replaceScreen(AppScreens.menuScreen(), clearContainer)
            MenuTypeItem.SALE -> getRouter().replaceScreen(AppScreens.saleScreen(), clearContainer)
            MenuTypeItem.REVIEWS -> getRouter().replaceScreen(AppScreens.reviewsScreen(), clearContainer)
            MenuTypeItem.NOTIFICATION -> getRouter().replaceScreen(AppScreens.notificationScreen(), clearContainer)
            MenuTypeItem.ORDER_HISTORY -> getRouter().replaceScreen(AppScreens.orderHistoryScreen(), clearContainer)
            MenuTypeItem.BASKET -> getRouter().replaceScreen(AppScreens.basketScreen(), clearContainer)
            MenuTypeItem.CHAT -> getRouter().replaceScreen(AppScreens.chatScreen(), clearContainer)
            MenuTypeItem.ABOUT -> getRouter().replaceScreen(AppScreens.aboutScreen(), clearContainer)
            MenuTypeItem.SETTINGS -> getRouter().replaceScreen(AppScreens.developerSettingsScreen(), clearContainer)
            MenuTypeItem.ADDITIONAL -> getRouter().replaceScreen(AppScreens.additionalScreen(), clearContainer)
            MenuTypeItem.VACANCY -> getRouter().replaceScreen(AppScreens.vacanciesScreen(), clearContainer)
            MenuTypeItem.ABOUT_APP -> getRouter().replaceScreen(AppScreens.aboutAppScreen(), clearContainer)
            else -> Unit
        }
    }

    private fun callPhone(phone: String?) {
        // A null phone does nothing.
        phone?.let {
            try {
                NavigationHelper.callPhone(context, it)
            } catch (e: ActivityNotFoundException) {
                ErrorLogger.log(e)
                context.showMessageDialog(getString(R.string.error_not_call_applications)) {
                    addButton {

                    }
                }
            }
        }
    }
}
