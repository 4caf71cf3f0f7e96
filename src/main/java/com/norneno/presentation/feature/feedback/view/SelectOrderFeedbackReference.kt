/*
 * Function object that forwards each OrderFeedback it receives to the held view's
 * selectOrderFeedback.
 */
package com.norneno.presentation.feature.feedback.view

import com.norneno.data.dto.feedback.OrderFeedback

internal class SelectOrderFeedbackReference(private val view: SendFeedbackItemView) : (OrderFeedback) -> Unit {
    override fun invoke(feedback: OrderFeedback) {
        view.selectOrderFeedback(feedback)
    }
}
