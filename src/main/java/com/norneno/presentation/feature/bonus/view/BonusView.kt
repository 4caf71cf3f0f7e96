/*
 * Adds to LoadingView a refresh call defaulting to cached, uncleared loads.
 */
package com.norneno.presentation.feature.bonus.view

import com.norneno.presentation.base.view.LoadingView

interface BonusView : LoadingView {

    fun updateItems(showProgress: Boolean, loadCache: Boolean = true, clearCache: Boolean = false)

}
