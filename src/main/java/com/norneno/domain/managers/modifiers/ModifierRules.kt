package com.norneno.domain.managers.modifiers

import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.dto.foods.SelectType
import com.norneno.domain.modifier.ModifierLimits

// Whether the chosen modifiers fit the parameter's modifier groups.
object ModifierRules {

    fun isValid(parameter: FoodParameter, modifiers: List<Modifier>?): Boolean {
        // Modifiers with a count of zero or less are not counted as chosen.
        val chosen = modifiers.orEmpty().filter { it.count > 0 }
        // groups named by id but not joined to the parameter cannot be checked
        val groups = parameter.categoryModifiers
            ?: if (parameter.modifiersGroupsId.isNullOrEmpty()) emptyList() else return true
        // every chosen modifier must still be offered by one of the groups
        if (chosen.any { modifier -> groups.none { group -> group.modifiers.orEmpty().any { it.id == modifier.id } } }) {
            return false
        }
        // A non-required group may stay empty; otherwise its total must reach the minimum, at
        // least 1 when required, and stay within the maximum.
        return groups.all { group ->
            val ids = group.modifiers.orEmpty().map { it.id }
            val inGroup = chosen.filter { it.id in ids }
            val total = inGroup.sumOf { it.count }
            val minimum = if (group.isRequired) maxOf(group.minimumCount, 1) else group.minimumCount
            // ONE_ONE and ONE_UNLIMITED allow one kind of modifier; ONE_ONE and ALL_ONE allow each
            // at most once.
            val oneKind = group.selectType == SelectType.ONE_ONE || group.selectType == SelectType.ONE_UNLIMITED
            val oneEach = group.selectType == SelectType.ONE_ONE || group.selectType == SelectType.ALL_ONE
            (total == 0 && !group.isRequired || total >= minimum) &&
                total <= ModifierLimits.getMaxCount(group) &&
                (!oneKind || inGroup.size <= 1) &&
                (!oneEach || inGroup.all { it.count <= 1 })
        }
    }
}
