package com.norneno.domain.personal

import app.common.extensions.ResourceUtils
import com.norneno.data.dto.TextData
import com.norneno.data.dto.personal.PersonalInfoModel
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputType

/** Form rows from the fields that the regional settings ask for (by name: "street" is STREET). */
object PersonalInfoMapper {

    /** The row of a known field, typed in, or picked from a list for the address type; null for an unknown name. */
    fun toPersonalInfo(data: TextData): PersonalInfoModel? {
        // Names match the enum ignoring case, so "street" finds STREET; a name with no match drops
        // the row.
        val model = TextDataModelName.values().firstOrNull { it.name.equals(data.name, ignoreCase = true) } ?: return null
        // Only the address type row is a list to pick from; every other known field is typed in.
        return PersonalInfoModel(
            model,
            data.group,
            data.required,
            data.length,
            ResourceUtils.getString(model.hintResId),
            null,
            if (model == TextDataModelName.ADDRESS_TYPE) InputType.SPINNER else InputType.EDIT,
            data.type
        )
    }
}
