/*
 * Two filter values passed to the feedback view's filter and more-items callbacks.
 */
package com.norneno.presentation.feature.feedback.view

enum class FeedbackFilter {
    FEEDBACK_ALL,
    FEEDBACK_USER
}
