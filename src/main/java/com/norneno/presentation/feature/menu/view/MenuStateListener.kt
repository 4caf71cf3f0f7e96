/*
 * Callbacks for a menu that becomes expanded or collapsed.
 */
package com.norneno.presentation.feature.menu.view

interface MenuStateListener {
    fun onExpanded()
    fun onCollapsed()
}
