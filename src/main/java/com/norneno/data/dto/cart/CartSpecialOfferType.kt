package com.norneno.data.dto.cart

// How the discount amount of an item offer is read: money off or percent off.
enum class CartSpecialOfferType {
    DISCOUNT_FIXED,
    DISCOUNT_PERCENT
}
