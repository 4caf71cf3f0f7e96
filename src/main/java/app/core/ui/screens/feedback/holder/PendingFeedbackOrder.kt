package app.core.ui.screens.feedback.holder

import com.norneno.data.dto.feedback.OrderFeedback

/** The order handed to the reviews screen (from the order details); the write-a-review card takes it once. */
object PendingFeedbackOrder {
    var order: OrderFeedback? = null
}
