package com.norneno.presentation.base.view.shadowRoundedView

/** Which corners of a [ShadowRoundedView] are rounded. */
enum class ShadowType {
    ALL,
    TOP,
    BOTTOM,
    /**
     * Only the corners change. The border is drawn in every case.
     */
    NONE
}
