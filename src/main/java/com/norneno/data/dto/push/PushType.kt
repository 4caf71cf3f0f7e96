/*
 * The kinds of push notification the app tells apart.
 */
package com.norneno.data.dto.push

enum class PushType {
    WRITE_FEEDBACK,
    ORDER,
    BONUSES_EXPIRE,
    BONUSES_ACCRUAL,
    SALE,
    NOTIFICATION,
    PLAIN
}
