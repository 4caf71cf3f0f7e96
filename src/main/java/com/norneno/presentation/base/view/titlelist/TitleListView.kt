/*
 * Renders a titled list of input rows from TitleListItem entries and reuses one TitleListHolder
 * per model name across renders. showItems sets the header and the top divider, then hands off to
 * renderItems. renderItems clears the container, configures each holder by its input type, wires
 * the holder's callbacks to the public listener properties and records it in an insertion-ordered
 * map. Later lookups by model name, value and icon updates, and refreshes all go through that map,
 * and the built flag keeps value callbacks silent until the first render has finished.
 */
package com.norneno.presentation.base.view.titlelist

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.domain.managers.TextDataManager
import com.norneno.presentation.base.view.InputView
import com.norneno.presentation.base.view.inputView.InputType
import com.norneno.presentation.base.view.inputView.InputTypeUtils
import com.norneno.presentation.base.view.inputView.InputListener
import com.norneno.presentation.base.view.inputView.TextInputView
import app.core.storage.prefs.OrderPreferences
import app.core.extensions.bindView
import app.core.extensions.getColorCompat
import app.core.extensions.hide as gone
import app.core.extensions.setVisible
import app.core.extensions.show as visible

class TitleListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val titleText: TextView by bindView(R.id.title_list_text)
    private val divider: View by bindView(R.id.title_list_divider)
    private val itemsGroup: ViewGroup by bindView(R.id.title_list_items)
    private val itemHelper = TextDataManager()
    private val inflater = LayoutInflater.from(context)
    /**
     * Keyed by item but looked up by model name, and kept in insertion order, which
     * setDividersHidden relies on to find the last row.
     */
    private val viewMap: MutableMap<TitleListItem, TitleListHolder> = LinkedHashMap()
    /**
     * Set at the end of the first renderItems and never cleared; bindEdit's value listener reports
     * nothing before then.
     */
    private var built: Boolean = false


    var spinnerListenerCreator: ((TextDataModelName) -> InputListener?)? = null
    var spinnerItemsCreator: ((TextDataModelName) -> List<String>?)? = null
    var listener: ((TextDataModelName, String) -> Unit)? = null
    var clickListener: ((TextDataModelName)-> Unit)? = null
    var checkListener: ((TextDataModelName, Boolean)-> Unit)? = null

    val views: Map<TitleListItem, TitleListHolder>
    get() = viewMap

    val iconViews: Map<TitleListItem, ImageView>
    get() {
        // A fresh map is built on every access, so callers get a snapshot with the same keys as
        // viewMap.
        return viewMap.mapValues { it.value.icon }
    }

    val inputViews: Map<TitleListItem, InputView>
        get() {
            return viewMap.mapValues { it.value.inputView }
        }

    init {
        inflate(context, R.layout.custom_title_list, this)
    }

    @JvmName("setListenerFn")
    fun setListener(listener: (TextDataModelName, String) -> Unit) {
        this.listener = listener
    }

    @JvmName("setClickListenerFn")
    fun setClickListener(listener: (TextDataModelName) -> Unit) {
        clickListener = listener
    }

    @JvmName("setSpinnerItemsCreatorFn")
    fun setSpinnerItemsCreator(creator: (TextDataModelName) -> List<String>?) {
        spinnerItemsCreator = creator
    }

    @JvmName("setSpinnerListenerCreatorFn")
    fun setSpinnerListenerCreator(creator: (TextDataModelName) -> InputListener?) {
        spinnerListenerCreator = creator
    }

    @JvmName("inputViewsOf")
    fun getInputViews(): Map<TitleListItem, InputView> = inputViews

    fun insertViewFromEnd(view: View, position: Int) {
        // Position counts back from the end. With 5 rows, position 0 appends after the last row
        // and position 2 inserts at index 3, before the fourth row; a position larger than the row
        // count gives a negative index and the view is not added.
        val insertPosition = itemsGroup.childCount - position
        if (insertPosition >= 0) {
            itemsGroup.addView(view, insertPosition)
        }
    }

    fun setIconResource(@DrawableRes res: Int, model: TextDataModelName) {
        iconViews.entries.firstOrNull { it.key.modelName === model }
            ?.value?.setImageResource(res)
    }

    fun isChecked(model: TextDataModelName): Boolean {
        // Only the exact string "true" counts as checked; a model with no row reads as false.
        return viewMap.entries.firstOrNull { it.key.modelName === model }?.value?.text == "true"
    }

    fun setDividersHidden(gone: Boolean) {
        divider.setVisible(!gone)
        // Only the header divider and the last row's divider are changed; the dividers of the
        // other rows keep their state.
        viewMap.values.lastOrNull()?.divider?.setVisible(!gone)
    }

    private fun findOrCreateView(model : TextDataModelName) : TitleListHolder {
        // Reuses the holder already registered for this model name, so a re-render keeps the same
        // row view; otherwise it inflates a new row unattached, because renderItems adds it
        // itself.
        return viewMap.entries.firstOrNull { (k, _) -> k.modelName === model }?.value
            ?: TitleListHolder(
                inflater.inflate(R.layout.custom_title_list_item, itemsGroup, false)
            )
    }

    private fun renderItems(items: List<TitleListItem>, parentView: View?) {
        // A single item asking for it makes the whole container transparent, and later renders do
        // not switch it back.
        if (items.any { it.transparentBackground() }) {
            itemsGroup.setBackgroundColor(context.getColorCompat(R.color.transparent))
        }
        // Detaches every row first, so reused holders can be added again in the new order without
        // still having a parent.
        itemsGroup.removeAllViews()
        for (item in items) {
            val holder = findOrCreateView(item.modelName)
            // The input type is set before the type-specific binding and before holder.bind, so
            // both see the configured view.
            holder.inputView.initInputType(item.inputViewType)
            holder.inputView.setInputTypeEdit(itemHelper.getInputTypeEdit(item))
            when (item.inputViewType) {
                InputType.CLICK, InputType.CLICK_NEW -> bindClick(holder.inputView, item)
                InputType.EDIT -> bindEdit(holder.inputView, item, parentView)
                InputType.SPINNER -> {
                    bindSpinner(holder.inputView, item.modelName, item.selectSpinnerFirstItem())
                }
                InputType.CHECKBOX -> bindCheckbox(holder.inputView, item)
                else -> {}
            }
            holder.bind(item, itemHelper)
            // TEXT rows and types that InputTypeUtils marks as needing activation are activated
            // through post, which runs after this render has added the row.
            if (item.inputViewType == InputType.TEXT || InputTypeUtils.needsActivation(item.inputViewType)) {
                holder.inputView
                    .post(DeferredInputRunnable(holder))
            }
            itemsGroup.addView(holder.itemView)
            viewMap[item] = holder
        }
        // Drops entries whose items are not in the new list, including old keys whose holders were
        // reused under a new item with the same model name.
        viewMap.keys.retainAll(items)
        built = true
    }

    private fun bindCheckbox(view: TextInputView, item: TitleListItem) {
        view.setCheckbox(item.isCheckboxSelect)
        // Each change goes first to checkListener and is then also saved through
        // dispatchCheckChange.
        view.setCheckedListener { checked: Boolean ->
            checkListener?.invoke(item.modelName, checked)
            dispatchCheckChange(item.modelName, checked)
        }
    }

    private fun dispatchCheckChange(model: TextDataModelName, value: Boolean) {
        // Only these three model names are saved to OrderPreferences; any other change is passed
        // to checkListener alone.
        when (model) {
            TextDataModelName.CUTLERY -> OrderPreferences.setCutlery(value)
            TextDataModelName.CONTACTLESS_SERVICE -> OrderPreferences.setContactlessService(value)
            TextDataModelName.NOT_CALL_BACK -> OrderPreferences.setNotCallBack(value)
            else -> {}
        }
    }

    fun setSpinnerPosition(position: Int, model: TextDataModelName) {
        inputViews.entries.firstOrNull { it.key.modelName == model }?.value?.setSpinnerPosition(position)
    }

    fun setItemIcon(model: TextDataModelName, d: Drawable?) {
        viewMap.entries.firstOrNull { it.key.modelName == model }?.value?.let {
            it.icon.setImageDrawable(d)
            // Clears any tint so the new drawable shows its own colours.
            it.icon.colorFilter = null
        }
    }

    fun setItemValue(model: TextDataModelName, value: String) {
        viewMap.entries.firstOrNull { it.key.modelName == model }?.value
            ?.setValue(value)
    }

    fun setItemVisible(show : Boolean, model: TextDataModelName) {
        viewMap.entries.firstOrNull { it.key.modelName == model }?.value?.itemView?.setVisible(show)
    }

    fun setItemEnabled(model: TextDataModelName, enable : Boolean) {
        viewMap.entries.firstOrNull { it.key.modelName == model }?.value?.inputView?.setIconEnabled(enable)
    }

    private fun bindEdit(view: TextInputView, item: TitleListItem, parentView : View?) {
        val model = item.modelName
        view.attachParentView(parentView)
        view.setAutofillType(itemHelper.getAutofillType(item))

        val maxCount = item.maxCount
        // For example, maxCount 0 sets Int.MAX_VALUE with false, while maxCount 10 sets 10 and
        // passes itemHelper.isAllowEmpty(model) as the second argument.
        if (maxCount == 0) {
            view.setMaxLength(Int.MAX_VALUE, false)
        } else {
            view.setMaxLength(maxCount, itemHelper.isAllowEmpty(model))
        }
        view.setValueListener { value ->
            if (built) {
                listener?.invoke(model, value)
            }
        }
    }

    private fun bindClick(view: TextInputView, item: TitleListItem) {
        view.setIconClickListener { clickListener?.invoke(item.modelName) }
    }

    private fun bindSpinner(view: TextInputView?, model: TextDataModelName, firstItem : Boolean) {
        // renderItems always passes the holder's view, so the lookup in viewMap is used only when
        // the argument is null.
        val inputView = view ?: viewMap.entries.firstOrNull { it.key.modelName === model }?.value?.inputView
        // Nothing is set unless both creators exist and both return non-null for this model.
        spinnerItemsCreator?.invoke(model)?.also { list ->
            spinnerListenerCreator?.invoke(model)?.also {
                inputView?.setSpinnerItems(list, it, firstItem)
            }
        }
    }

    fun showItems(header: String?, items: List<TitleListItem>, parent: View? = null) : Unit {
        if (header == null) {
            titleText.gone()
        } else {
            titleText.text = header
            titleText.visible()
        }
        // The top divider shows only when there is at least one item.
        divider.setVisible(items.isNotEmpty())
        renderItems(items, parent)
    }

    fun refreshItem(item: TitleListItem) {
        // Rebinds the holder registered under the same model name using the new item's data; the
        // key in viewMap stays the old item.
        viewMap.entries.find { it.key.modelName === item.modelName }
            ?.value?.bind(item, itemHelper)
    }

    fun refreshAll() {
        // Rebinds each holder with the item it was registered under.
        viewMap.forEach { (t, u) -> u.bind(t, itemHelper) }
    }

    /**
     * Posted by renderItems; it activates the row's input view when the view's message queue
     * reaches it.
     */
    private class DeferredInputRunnable(private val holder: TitleListHolder) : Runnable {
        override fun run() {
            holder.inputView.activate(true, false)
        }
    }
}
