package com.norneno.presentation.base.view.titlelist

import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputType

/** A plain row of a [TitleListView]: [title] over [message]; a [required] row must be filled. */
data class TextRowItem(
    override val modelName: TextDataModelName,
    override val title: String,
    override val message: String? = null,
    override val inputViewType: InputType = InputType.TEXT,
    val required: Boolean = false
) : TitleListItem {

    /**
     * Defaults to false, so a row is optional unless marked.
     */
    override fun requiredModel(): Boolean = required
}
