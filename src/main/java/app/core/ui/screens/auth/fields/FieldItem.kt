package app.core.ui.screens.auth.fields

import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputType
import com.norneno.presentation.base.view.titlelist.TitleListItem

/**
 * A form row: a typed field is checked when [required]; a field that is picked (date, list) must be
 * picked unless [optional].
 */
data class FieldItem(
    override val modelName: TextDataModelName,
    val hint: String,
    val required: Boolean = true,
    val type: InputType = InputType.EDIT,
    val optional: Boolean = false
) : TitleListItem {

    override val title: String
        get() = hint

    override val inputViewType: InputType
        get() = type

    override fun requiredModel(): Boolean = required

    override fun forcePhoneMask(): Boolean = true
}
