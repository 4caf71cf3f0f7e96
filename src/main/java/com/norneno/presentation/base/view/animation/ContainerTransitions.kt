package com.norneno.presentation.base.view.animation

import android.view.ViewGroup
import androidx.transition.TransitionManager

/** Animates the next layout change of a container. */
object ContainerTransitions {

    fun begin(container: ViewGroup) = TransitionManager.beginDelayedTransition(container)

    /**
     * Same as begin. Call it before changing the container's children, so that the change which
     * follows is animated.
     */
    fun animateChange(container: ViewGroup) = begin(container)
}
