package com.norneno.presentation.feature.feedback.view

// Action that does nothing when invoked.
internal object NoOpAction : () -> Unit {
    /**
     * As an object, it has a single shared instance.
     */
    override fun invoke() {}
}
