package com.norneno.presentation.utils.animation

import androidx.recyclerview.widget.DefaultItemAnimator

/** Item animator without the cross-fade of changed items. */
class NoChangeItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
