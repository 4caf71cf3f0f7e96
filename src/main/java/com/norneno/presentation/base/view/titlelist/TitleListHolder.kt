/*
 * Binds one title-list row. bind fills the icon, the input view and the row's visibility from a
 * TitleListItem, and it picks a phone validator or mask by the item's model name or data type. The
 * other members read or change the bound input afterwards. Views are looked up through bindView
 * only when first read through the icon, inputView and divider getters.
 */
package com.norneno.presentation.base.view.titlelist

import android.view.View
import android.widget.ImageView
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.TextDataType
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.domain.managers.TextDataManager
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.utils.PhoneMask
import com.norneno.presentation.utils.TextValidator
import app.core.data.settings.AppSettings
import app.core.extensions.bindView
import app.core.extensions.setVisible as visible

/**
 * As a data class, its equality and hash depend on itemView alone.
 */
data class TitleListHolder(val itemView: View) {
    private val iconLazy = itemView.bindView<ImageView>(R.id.title_list_item_icon)
    private val textLazy = itemView.bindView<TextInputView>(R.id.title_list_item_text)
    private val dividerLazy = itemView.bindView<View>(R.id.title_list_item_divider)

    fun bind(model: TitleListItem, dataManager: TextDataManager) {
        // An item icon of 0 falls back to the icon the data manager gives for the model name.
        val iconToSet = if (model.icon == 0) dataManager.getIconRes(model.modelName) else model.icon
        icon.setImageResource(iconToSet)

        if (model.modelName == TextDataModelName.SENDER_PHONE
            || model.modelName == TextDataModelName.RECIPIENT_PHONE
            || model.modelName == TextDataModelName.CLIENT_PHONE
            || model.modelName == TextDataModelName.CANDIDATE_PHONE
            || model.textDataType() == TextDataType.PHONE
        ) {
            val mask = AppSettings.getPhoneMask(model.forcePhoneMask())
            val watcher = TextValidator.attachValidator(mask, inputView.getEditView())
            inputView.setPhoneWatcher(watcher)
            // The max-length call is made only when attachValidator returned a watcher, and that
            // watcher is also stored on the input view.
            if (watcher != null) inputView.setMaxLength(0, false)
        }

        if (model.modelName == TextDataModelName.CLIENT_REFERRAL_CODE) {
            // The referral code gets the phone mask too, but no watcher is stored for it.
            PhoneMask.attachMask(inputView.getEditView())
            inputView.setMaxLength(0, false)
        }

        inputView.setTitleHint(model.title)
        inputView.setInputText(model.message)
        inputView.setIconEnabled( model.switchClick())
        inputView.setRequired(model.requiredModel())

        // A null bold flag, and on the next line a text color of 0, leave the input view's current
        // setting untouched.
        model.textValueBold()?.let(inputView::setTextValueBold)
        if (model.textColor() != 0) inputView.setTextColor(model.textColor())

        itemView.visible(model.isVisible())
    }

    val text: String
        get() = inputView.getTextValue()

    fun setValue(value: String) {
        inputView.setInputText(value, false)
    }

    fun setVisible(visible: Boolean) {
        // Hides or shows both the whole row and the input inside it.
        itemView.visible(visible)
        inputView.visible(visible)
    }

    val divider: View
        get() = dividerLazy.value

    val icon: ImageView
        get() = iconLazy.value

    val inputView: TextInputView
        get() = textLazy.value
}
