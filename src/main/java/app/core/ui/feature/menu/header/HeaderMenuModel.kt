package app.core.ui.feature.menu.header

/** What the menu's header card shows. */
data class HeaderMenuModel(
    val minSum: Double,
    val isCookTime: Boolean,
    val time: String,
    val isTimeVisible: Boolean,
    val deliveryCost: String,
    val isDeliveryCostVisible: Boolean,
    val freeDeliverySum: Double,
    val isFreeDeliveryVisible: Boolean
)
