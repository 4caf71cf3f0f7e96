/*
 * Describes one personal-data input field and exposes it through the TitleListItem interface,
 * mostly by forwarding its constructor values under that interface's names.
 */
package com.norneno.data.dto.personal

import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.TextDataType
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputType
import com.norneno.presentation.base.view.titlelist.TitleListItem

data class PersonalInfoModel(
    val name: TextDataModelName,
    val group: PersonalFields?,
    var isRequired: Boolean,
    var length: Int,
    val hint: String,
    val inputMessage: String?,
    val textInputViewType: InputType,
    val textDataType: TextDataType?
): TitleListItem {
    override val modelName: TextDataModelName
        get() = name

    override val title: String
        get() = hint

    /**
     * A null inputMessage becomes an empty string, so callers always get a non-null message.
     */
    override val message: String
        get() = inputMessage ?: ""

    /**
     * Reads length on each access, so a later change to the var length shows up here.
     */
    override val maxCount: Int
        get() = length

    override val inputViewType: InputType
        get() = textInputViewType

    override fun requiredModel(): Boolean = isRequired

    override fun textDataType(): TextDataType? = textDataType

    override fun selectSpinnerFirstItem(): Boolean = true
}
