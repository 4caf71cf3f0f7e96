/*
 * Describes one row of a titled input list: each row must supply its model name, title and input
 * kind, while every other property and function has a default that implementations override only
 * when needed, such as no message, no icon, visible, unlimited length marked by zero and first
 * spinner item selected.
 */
package com.norneno.presentation.base.view.titlelist

import androidx.annotation.ColorInt
import com.norneno.data.dto.TextDataType
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputType

/**
 * Интерфейс листа для списка t элементов, представляющих собой inputview
 *
 */
interface TitleListItem
{
    val modelName: TextDataModelName
    val title: String?
    val message: String?
        get() = null


    val inputViewType: InputType
    fun requiredModel(): Boolean {
        return false
    }


    val icon: Int
        get() = 0

   val isCheckboxSelect: Boolean
        get() = false

   val isVisible: Boolean
        get() = true

   // Zero is read by TitleListView as no length limit, which then passes Int.MAX_VALUE to the edit
   // field.
   val maxCount: Int
        get() = 0


    fun textDataType(): TextDataType? {
        return null
    }


    fun selectSpinnerFirstItem(): Boolean {
        return true
    }


    @ColorInt
    fun textColor(): Int {
        return 0
    }


    fun transparentBackground(): Boolean {
        return false
    }


    fun switchClick(): Boolean {
        return true
    }


    fun textValueBold(): Boolean? {
        return null
    }

    fun forcePhoneMask() : Boolean {
        return false
    }

}

/** Call form of [TitleListItem.isVisible]. */
fun TitleListItem.isVisible(): Boolean = isVisible
