/*
 * A LinearLayout that hands itself out through view and decides at each click, from the mutable
 * loading flag, whether to call the listener.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import norneno.core.view.listeners.ClickListener

class LoadingItemView
@JvmOverloads
constructor(
      context: Context,
      attrs: AttributeSet? = null,
      @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

      // Read when each click happens, not when the listener is set, and it starts false.
      var loading = false

      val view: View
            get() = this

      // Clicks are forwarded to the listener only while loading
      fun setListener(listener: ClickListener?) {
            // Replaces any earlier click listener, and a null listener still consumes clicks.
            setOnClickListener {
                  if(loading){
                        listener?.onClick()
                  }
            }
      }

}
