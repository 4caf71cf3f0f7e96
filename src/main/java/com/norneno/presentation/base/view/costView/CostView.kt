/*
 * Contract for views that show a cost. Implementers must call the @CallSuper setters so that
 * costTag records the last cost. The companion passes Double costs on to the format package's
 * setCost.
 */
package com.norneno.presentation.base.view.costView

import androidx.annotation.CallSuper

import app.core.data.storage.SystemSettingsStorage

interface CostView {
    @CallSuper
    fun setRoundedCost(cost: Double, roundNumber: Int = SystemSettingsStorage.getRoundNumber()) {
        costTag = cost
    }

    @CallSuper
    fun setCost(cost: Int) {
        costTag = cost
    }

    var costTag: Any?

    companion object {
        fun setCost(view: CostView, cost: Double) = com.norneno.presentation.base.view.costView.format.setCost(view, cost)
    }
}
