/*
 * Factory function that produces AutoTransition instances lasting 200 ms.
 */
package com.norneno.presentation.base.view.inputView

import androidx.transition.AutoTransition

internal object AutoTransitionFactory : () -> AutoTransition {
    override fun invoke() = AutoTransition().apply {
        duration = 200L
    }
}
