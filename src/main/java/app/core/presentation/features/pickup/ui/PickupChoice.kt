package app.core.presentation.features.pickup.ui

import android.app.Activity
import app.core.data.prefs.BranchPreferences
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.PickupMode
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.base.view.PickupDeliverySwitcherView

/** Stores the chosen pickup point with the pickup mode and goes back to the menu, whose switch then shows it. */
internal fun choosePickup(activity: Activity?, pickup: PickupAddress) {
    BranchPreferences.pickupAddress = pickup
    BranchPreferences.pickupMode = PickupMode.PICKUP
    BranchPreferences.save()
    activity?.findViewById<PickupDeliverySwitcherView>(R.id.menu_pd_switcher)?.refresh()
    getRouter().backTo(AppScreens.menuScreen())
}
