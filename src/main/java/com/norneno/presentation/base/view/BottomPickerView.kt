/*
 * Shows a wheel picker with Done and Cancel buttons so the user can choose one element of a typed
 * list. showItems turns each element into a label, preselects the current element and wires both
 * buttons, and on Done maps the wheel position back to the original list. Each call replaces the
 * data and both click listeners.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import app.core.extensions.bindView
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.base.view.wheelPicker.WheelPicker

class BottomPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val bottomPickerPicker: WheelPicker by bindView(R.id.bottomPickerPicker)
    private val bottomPickerDone: BaseTextView by bindView(R.id.bottomPickerDone)
    private val bottomPickerCancel: BaseTextView by bindView(R.id.bottomPickerCancel)

    init {
        inflate(context, R.layout.custom_bottom_picker, this)
    }

    fun <T> showItems(data: List<T>, currentItem: T?, transform: ((T) -> String)?, cancelListener: () -> Unit, selectListener: (T) -> Unit) {
        // Each label comes from transform when given, or from toString otherwise, so labels keep
        // the same order and indices as data.
        bottomPickerPicker.setData(data.map { transform?.invoke(it) ?: it.toString() })
        // Only an index above 0 is applied, so a current item at index 0 or missing from data
        // (index -1) leaves the wheel where it is.
        currentItem?.run { data.indexOf(this).takeIf { it > 0 }?.let { bottomPickerPicker.setSelectedItemPosition(it, false) } }
        // The position is range-checked against data, so an out-of-range wheel position makes Done
        // do nothing instead of failing.
        bottomPickerDone.setOnClickListener { bottomPickerPicker.getCurrentItemPosition().takeIf { it in 0 until data.size }?.let { selectListener(data[it]) } }
        bottomPickerCancel.setOnClickListener { cancelListener() }
    }

    fun showStrings(data: List<String>, currentItem: String?, cancelListener: () -> Unit, selectListener: (String) -> Unit) {
        showItems(data, currentItem, null, cancelListener, selectListener)
    }
}
