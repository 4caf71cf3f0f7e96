package com.norneno.presentation.feature.about.view

/**
 * Implemented by item views such as ScheduleView so a caller can drop the bottom divider of a
 * chosen item.
 */
interface DividerHost {
    /** Убрать разделитель внизу итема */
    fun hideDivider()
}
