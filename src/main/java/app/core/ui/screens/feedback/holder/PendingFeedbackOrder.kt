package app.core.ui.screens.feedback.holder

import com.norneno.data.dto.feedback.OrderFeedback

/** The order that the reviews' form is to open with (set by the order details' Write review). */
object PendingFeedbackOrder {
    var order: OrderFeedback? = null
}
