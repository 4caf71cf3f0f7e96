/*
 * Makes a RecyclerView work with an enclosing DrawerLayout. On a touch it first locates the drawer
 * among its ancestors. If the drawer is open, it closes it and drops the event. Otherwise it
 * disables the drawer and blocks parent interception for the gesture, and it undoes both on
 * release or cancel.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent

import androidx.recyclerview.widget.RecyclerView

/**
 * Passes touch event to recycler view only if drawer is closed
 */
class FSRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    private var drawerHost: DrawerLayout? = null
    private var hostSearched: Boolean = false

    /**
     * Walks up at most 20 ancestors. Because of hostSearched the walk only runs on the first
     * touch, and its result stays fixed after that.
     */
    private fun findDrawerHost() {
        if (hostSearched) return
        hostSearched = true
        var parent: ViewParent? = this.parent
        var i = 0
        while (i < 20) {
            if (parent is DrawerLayout) drawerHost = parent
            if (drawerHost != null) break
            parent = parent?.parent
            i++
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        findDrawerHost()

        if (e.action == MotionEvent.ACTION_UP || e.action == MotionEvent.ACTION_CANCEL) {
            drawerHost?.enableDrawer = true
            drawerHost?.requestDisallowInterceptTouchEvent(false)
            return super.onTouchEvent(e)
        }

        // With the drawer open, the touch only closes it. Returning false leaves the event
        // unconsumed by the list.
        if (drawerHost != null && drawerHost!!.isDrawerOpen()) {
            drawerHost!!.closeDrawer()
            return false
        } else {
            drawerHost?.enableDrawer = false
            drawerHost?.requestDisallowInterceptTouchEvent(true)
            return super.onTouchEvent(e)
        }
    }

}
