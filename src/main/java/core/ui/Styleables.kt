package core.ui

import com.NorneNo.NaroFominskSushiBarNacumi.R

/** Styleable attribute sets of the base views, read by index. */
object Styleables {

    /** 0 icon colour, 1 icon direction, 2 end spacing, 3 (not read), 4 icon, 5 ellipsize, 6 max lines, 7 text style. */
    val iconDateTextView: IntArray
        get() = R.styleable.IconDateTextView
}
