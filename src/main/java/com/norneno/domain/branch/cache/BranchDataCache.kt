package com.norneno.domain.branch.cache

import app.core.storage.prefs.OrderPreferences
import com.norneno.data.ws.response.BranchDataResponse

/** The last loaded branch data (menu, offers, regional settings), in memory; its regional settings are stored. */
object BranchDataCache {

    var branchData: BranchDataResponse? = null
        set(value) {
            field = value
            value?.regionalSettings?.let { OrderPreferences.setRegionalSettings(it) }
        }
}

fun currentBranchData(): BranchDataResponse? = BranchDataCache.branchData
