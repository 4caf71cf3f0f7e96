/*
 * Turns one labelled order field into a TitleListItem row shown as plain text. The title comes
 * from fieldTitle and the message from value. Only the text colour and boldness are set per
 * instance. Every other property and check is left to the interface defaults by calling super.
 */
package com.norneno.data.dto.history

import com.norneno.data.dto.TextDataType
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputType
import com.norneno.presentation.base.view.titlelist.TitleListItem

data class OrderTitleModel(
    val dataModelName: TextDataModelName,
    val fieldTitle: String,
    val value: String,
    val textColor: Int = 0,
    val textBold: Boolean? = null
) : TitleListItem {
    override val maxCount: Int
        get() = super.maxCount
    override val icon: Int
        get() = super.icon
    /**
     * Every row uses the text input type, whatever the interface default is.
     */
    override val inputViewType: InputType
        get() = InputType.TEXT
    override val title: String
        get() = fieldTitle
    override val message: String
        get() = value
    override val modelName: TextDataModelName
        get() = dataModelName

    override fun switchClick(): Boolean = super.switchClick()

    override val isVisible: Boolean get() = super.isVisible

    override val isCheckboxSelect: Boolean get() = super.isCheckboxSelect

    override fun selectSpinnerFirstItem(): Boolean = super.selectSpinnerFirstItem()

    override fun forcePhoneMask(): Boolean = super.forcePhoneMask()

    override fun textDataType(): TextDataType? = super.textDataType()

    /**
     * Returns null as is when no boldness was given.
     */
    override fun textValueBold(): Boolean? = textBold

    /**
     * Returns 0 unchanged when no colour was passed.
     */
    override fun textColor(): Int = textColor

    override fun transparentBackground(): Boolean = super.transparentBackground()

    override fun requiredModel(): Boolean = super.requiredModel()

}
