package app.core.presentation.features.screenyz.ui

import app.core.data.prefs.BranchPreferences
import app.core.utils.getRouter
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.PickupMode
import com.norneno.presentation.base.navigation.AppScreens

/** Stores the chosen pickup point with the pickup mode and opens the menu afresh, whose switch then shows it. */
internal fun choosePickup(pickup: PickupAddress) {
    BranchPreferences.pickupAddress = pickup
    BranchPreferences.pickupMode = PickupMode.PICKUP
    BranchPreferences.save()
    getRouter().newRootScreen(AppScreens.menuScreen())
}
