/*
 * A map view that, while a touch gesture runs, stops its parent, a SwipeRefreshLayout and a
 * DrawerLayout from taking it, and gives it back when the gesture ends. Ancestors are looked up on
 * the first intercepted touch and cached, and a touch that finds the drawer open only closes it.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.maps.MapView

class NestedMapView
@JvmOverloads
constructor(
      context: Context,
      attrs: AttributeSet?
) : MapView(context, attrs) {

	private var swipeRefreshLayout: SwipeRefreshLayout? = null
	private var drawerController: DrawerLayout? = null
	// Set before the search, so ancestors attached later are never picked up.
	private var initialized = false

	// Looks up to 20 levels up the hierarchy for the refresh layout and the drawer
	private fun resolveScrollParents() {
		if (initialized) return
		initialized = true
		var p: ViewParent? = parent
		var depth = 0
		while (p != null && depth < 20) {
			if (p is SwipeRefreshLayout) swipeRefreshLayout = p
			if (p is DrawerLayout) drawerController = p
			// Until both are found, a further match of one type overwrites the nearer one.
			if (swipeRefreshLayout != null && drawerController != null) break
			p = p.parent
			depth++
		}
	}

	override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
		resolveScrollParents()

		when (ev?.action) {
			MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
				parent.requestDisallowInterceptTouchEvent(false)
				swipeRefreshLayout?.requestDisallowInterceptTouchEvent(false)
				drawerController?.enableDrawer = true
			}

			else -> {
				drawerController?.let {
					if (it.isDrawerOpen()) {
						it.closeDrawer()
						// Skips blocking the ancestors, so the drawer stays enabled for the touch
						// that closes it.
						return false
					}
				}
				parent.requestDisallowInterceptTouchEvent(true)
				swipeRefreshLayout?.requestDisallowInterceptTouchEvent(true)
				drawerController?.enableDrawer = false
			}
		}

		return super.onInterceptTouchEvent(ev)
	}

}
