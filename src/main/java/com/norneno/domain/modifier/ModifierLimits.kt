package com.norneno.domain.modifier

import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.SelectType

// How many modifiers a group takes in all, and how many are chosen now.
object ModifierLimits {

    fun getMaxCount(group: CategoryModifiers): Int {
        // A maximum of zero or less means no limit.
        val maximum = if (group.maximumCount > 0) group.maximumCount else Int.MAX_VALUE
        return when (group.selectType) {
            SelectType.ONE_ONE -> 1
            // Each modifier at most once, so no more than the group holds: 4 modifiers with
            // maximum 3 gives 3, with no maximum 4.
            SelectType.ALL_ONE -> minOf(group.modifiers?.size ?: 0, maximum)
            SelectType.ONE_UNLIMITED, SelectType.ALL_UNLIMITED -> maximum
        }
    }

    fun getCurrentCount(group: CategoryModifiers): Int = group.modifiers?.sumOf { it.count } ?: 0
}
