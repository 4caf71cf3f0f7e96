/*
 * The stages an order goes through, up to delivered or canceled.
 */
package com.norneno.data.dto.history

enum class OrderStatus {
    STATUS_NOT_PROCESSED,
    STATUS_PROCESSED,
    STATUS_COOKING,
    STATUS_IN_TRANSIT,
    STATUS_DELIVERED,
    STATUS_CANCELED
}
