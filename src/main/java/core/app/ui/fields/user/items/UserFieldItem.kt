package core.app.ui.fields.user.items

import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputType
import com.norneno.presentation.base.view.titlelist.TitleListItem

/** A profile row: its title and the client's [value]. */
data class UserFieldItem(
    override val modelName: TextDataModelName,
    override val title: String,
    val value: String?,
    override val inputViewType: InputType = InputType.TEXT
) : TitleListItem {

    override val message: String?
        get() = value

    override fun selectSpinnerFirstItem(): Boolean = value == null
}
