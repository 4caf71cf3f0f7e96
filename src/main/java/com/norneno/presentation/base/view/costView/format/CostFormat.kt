/*
 * Passes the cost to the view's rounding setter without changing it.
 */
package com.norneno.presentation.base.view.costView.format

import com.norneno.presentation.base.view.costView.CostView

fun setCost(view: CostView, cost: Double) = view.setRoundedCost(cost)
