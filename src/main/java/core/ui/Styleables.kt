package core.ui

import com.NorneNo.NaroFominskSushiBarNacumi.R

object Styleables {
    /**
     * Lets code outside the R package read IconDateTextView's attribute array. The getter returns
     * the same array each time, so callers must not change it.
     */
    val iconDateTextView: IntArray
        get() = R.styleable.IconDateTextView
}
