package app.core.data.storage

import app.core.data.prefs.BranchPreferences

object SystemSettingsStorage {

    /** Price rounding of the chosen district or pickup point. */
    fun getRoundNumber(): Int {
        // Follows the mode, like the branch phone.
        val currency = if (BranchPreferences.isDelivery()) {
            BranchPreferences.district?.cityCurrency
        } else {
            BranchPreferences.pickupAddress?.cityCurrency
        }
        // No currency or no rounding gives 0 decimals.
        return currency?.round ?: 0
    }
}
