/*
 * A lambda-typed action that clears the menu view's load state, hides the given toolbar icon and
 * then resets ProgressHelper.
 */
package com.norneno.presentation.feature.menu.view

import app.shared.base.helpers.progress.ProgressHelper
import com.norneno.presentation.base.view.toolbar.ToolbarIconItem

internal class ToolbarResetAction(private val toolbarItem: ToolbarIconItem, private val view: MenuViewImpl) : () -> Unit {

    override fun invoke() {
        reset()
    }

    fun reset() {
        view.resetLoadState()
        toolbarItem.setVisible(false)
        ProgressHelper.reset()
    }

}
