/*
 * Decides how each form row looks and behaves, and checks what was entered. Icons and keyboard
 * types come from the row's model name or its text data type. validate walks the rows in the map's
 * iteration order and stops at the first problem. The keyboard, autofill and validation steps
 * share one phone test: a row counts as a phone by one of four model names or by the PHONE data
 * type.
 */
package com.norneno.domain.managers

import android.text.InputType
import android.view.View
import app.common.extensions.ResourceUtils
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.TextDataType
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.dto.textdata.TextDataModelName.CANDIDATE_PHONE
import com.norneno.data.dto.textdata.TextDataModelName.CLIENT_PHONE
import com.norneno.data.dto.textdata.TextDataModelName.RECIPIENT_PHONE
import com.norneno.data.dto.textdata.TextDataModelName.SENDER_PHONE
import com.norneno.presentation.base.view.InputView
import com.norneno.presentation.base.view.inputView.InputType as RowType
import com.norneno.presentation.base.view.titlelist.TitleListItem
import com.norneno.presentation.utils.TextValidator
import app.core.ui.screens.auth.fields.FieldItem

/** Form rows: their icons, keyboards, autofill hints, and the check of what was entered. */
class TextDataManager {

    /**
     * Models without a listed icon get 0 rather than a drawable id.
     */
    fun getIconRes(model: TextDataModelName): Int = when (model) {
        CLIENT_PHONE, SENDER_PHONE, RECIPIENT_PHONE, CANDIDATE_PHONE -> R.drawable.ic_telephone
        TextDataModelName.CLIENT_NAME, TextDataModelName.SENDER_NAME, TextDataModelName.RECIPIENT_NAME -> R.drawable.ic_name
        TextDataModelName.CLIENT_BIRTHDAY -> R.drawable.ic_birthday
        TextDataModelName.CLIENT_GENDER -> R.drawable.ic_heterosexual_symbols
        TextDataModelName.CLIENT_REFERRAL_CODE, TextDataModelName.CLIENT_CAPTCHA -> R.drawable.ic_code
        else -> 0
    }

    /**
     * Branch order matters: the phone check wins over the email and integer checks. SENDER_EMAIL
     * gets the email keyboard even when its data type is not EMAIL.
     */
    fun getInputTypeEdit(item: TitleListItem): Int = when {
        isPhone(item) -> InputType.TYPE_CLASS_PHONE
        item.textDataType() == TextDataType.EMAIL || item.modelName == TextDataModelName.SENDER_EMAIL ->
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        item.textDataType() == TextDataType.INTEGER -> InputType.TYPE_CLASS_NUMBER
        item.modelName == TextDataModelName.CLIENT_NAME || item.modelName == TextDataModelName.SENDER_NAME ->
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        item.modelName == TextDataModelName.CLIENT_REFERRAL_CODE ->
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        else -> InputType.TYPE_CLASS_TEXT
    }

    /**
     * Unlike the keyboard choice, SENDER_EMAIL alone does not get the email hint here; only the
     * EMAIL data type does.
     */
    fun getAutofillType(item: TitleListItem): String? = when {
        isPhone(item) -> View.AUTOFILL_HINT_PHONE
        item.modelName == TextDataModelName.CLIENT_NAME || item.modelName == TextDataModelName.SENDER_NAME -> View.AUTOFILL_HINT_NAME
        item.textDataType() == TextDataType.EMAIL -> View.AUTOFILL_HINT_EMAIL_ADDRESS
        else -> null
    }

    /** Free-text fields, which may stay empty. */
    fun isAllowEmpty(model: TextDataModelName): Boolean =
        model == TextDataModelName.COMMENT || model == TextDataModelName.GREETING_CARD

    /** The first complaint about the rows' values, or null when they can be sent. */
    fun validate(views: Map<TitleListItem, InputView>, cityId: Int?): String? {
        for ((item, view) in views) {
            val value = view.getTextValue()
            // The title loses its " *" marker before it goes into the message.
            val title = item.title.orEmpty().replace(" *", "")
            if (value.isEmpty()) {
                // picked is true only for a non-EDIT row that is a FieldItem with optional false.
                // Rows that are not FieldItems get optional true through ?: true, so for them only
                // requiredModel decides.
                val picked = item.inputViewType != RowType.EDIT && !((item as? FieldItem)?.optional ?: true)
                if (item.requiredModel() || picked) {
                    return String.format(ResourceUtils.getString(R.string.error_field_required), title)
                }
            } else if (isPhone(item) && TextValidator.filter(value) == null) {
                return ResourceUtils.getString(R.string.error_wrong_phone)
            }
        }
        return null
    }

    private fun isPhone(item: TitleListItem) =
        item.modelName in listOf(CLIENT_PHONE, SENDER_PHONE, RECIPIENT_PHONE, CANDIDATE_PHONE) ||
            item.textDataType() == TextDataType.PHONE
}
