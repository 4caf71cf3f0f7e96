/*
 * A single form field that renders as a free-text editor, a picker, a click-through row, a plain
 * text row or a toggle, depending on the InputType applied to it. applyInputType wires the child
 * views and listeners for the chosen type. State then moves between ACTIVE and INACTIVE through
 * activate, deactivate, setText and clearInput, and each of these funnels into updateFocusState.
 * updateFocusState restyles the title and shows or hides the value view, and expands or collapses
 * the title through ConstraintSet swaps. Settings such as the edit input type, max length and
 * required flag are stored in fields, so they can be applied or reapplied when the type changes.
 */
package com.norneno.presentation.base.view.inputView

import android.content.Context
import android.os.Build
import android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD
import android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
import android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo.IME_ACTION_DONE
import android.view.inputmethod.EditorInfo.IME_ACTION_NEXT
import android.view.inputmethod.EditorInfo.IME_FLAG_NAVIGATE_NEXT
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import app.common.extensions.allViews
import app.core.extensions.bindView
import app.common.extensions.blockClick
import app.common.extensions.doAfterTextChanged
import app.core.extensions.getString as getStringRes
import app.core.extensions.hide
import app.common.extensions.invertChecked
import app.common.extensions.invisible
import app.common.extensions.isInFocus
import app.core.utils.onTextChanged
import app.common.extensions.removeAllTextChangedListeners
import app.common.extensions.setEditSelection
import app.common.extensions.setEditText
import app.common.extensions.setFocusChangeListener
import app.core.extensions.setMaxLength as setInputMaxLength
import app.core.extensions.setTextStyle as setStyle
import app.core.extensions.setVisible
import app.core.extensions.show
import app.core.extensions.showValuesDialog as showPicker
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.presentation.base.view.InputView
import com.norneno.presentation.utils.mask.TextMask

class TextInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr),
    InputView {

    /**
     * Every child view is resolved from the layout inflated in init, so none of these may be
     * touched before init has run.
     */
    private val container by bindView<ConstraintLayout>(R.id.text_input_container)
    private val progress by bindView<ProgressBar>(R.id.text_input_progress)
    private val titleView by bindView<TextView>(R.id.text_input_title)
    /**
     * Public, so callers can reach the EditText directly; edits made through it still trigger the
     * text listeners added in applyInputType.
     */
    val editView by bindView<EditText>(R.id.text_input_edit)
    private val clearEditView by bindView<ImageView>(R.id.clear_input_edit)
    private val textView by bindView<TextView>(R.id.text_input_text)
    private val iconView by bindView<ImageView>(R.id.text_input_icon)
    private val switchView by bindView<SwitchCompat>(R.id.text_input_switch)

    /**
     * The transition is only built the first time an animated title change needs it.
     */
    private val transitionLazy = lazy { AutoTransition() }
    private val transition by transitionLazy

    /**
     * Drives the title style and position and whether the value view is shown; for click types,
     * updateFocusState recomputes it from the displayed text.
     */
    private var state = State.INACTIVE
    /**
     * Stays null until applyInputType runs, so every type-specific branch falls through to its
     * default before then.
     */
    private var inputType: InputType? = null
    /**
     * Base title without the live counter; updateRequiredTitle may add the " *" suffix to it.
     */
    private var titleText: String = ""
    private val items = mutableListOf<String>()

    private var required: Boolean = false
    /**
     * Zero means no remaining-characters counter is shown in the title.
     */
    private var maxCount: Int = 0
    private var editLength: Int = 0

    /**
     * Kept so a type set before the field becomes EDIT is applied when applyInputType switches to
     * EDIT.
     */
    private var editInputType: Int = 0

    var valueListener: ((text: String) -> Unit)? = null
    private var clickListener: OnClickListener? = null
    private var checkedListener: ((check: Boolean) -> Unit)? = null
    private var itemListener: InputListener? = null
    var phoneWatcher: TextMask? = null

    /**
     * Starts as null because itemListener is still null here; setItems and setIconEnabledState
     * assign it later, and showItemPicker does nothing while it is null.
     */
    private var activeItemListener: InputListener? = itemListener

    /**
     * Cache of the TextInputViews found under the IME parent, reused across "next" presses while
     * saveViews is true.
     */
    private val siblingViews = mutableListOf<TextInputView>()

    private enum class State {
        ACTIVE, INACTIVE
    }

    init {
        inflate(context, R.layout.custom_text_input, this)
        // Gives each instance's EditText its own id, so that several inflations of the same layout
        // in one hierarchy do not share the layout's id.
        editView.id = View.generateViewId()
    }

    private fun applyCollapseTitle(animated: Boolean) {
        if (animated) {
            TransitionManager.beginDelayedTransition(container, transition)
        }
        getCollapseTitleSet().applyTo(container)
    }


    private fun applyExpandTitle(animated: Boolean) {
        if (animated) {
            TransitionManager.beginDelayedTransition(container, transition)
        }
        getExpandTitleSet().applyTo(container)
    }

    /**
     * Handles only the "next" action and moves to the next visible EDIT field in the cached
     * sibling order. It returns true, consuming the action, only when it activates one.
     */
    private fun dispatchEditorAction(actionId: Int, saveViews: Boolean, parent: ViewGroup): Boolean {
        if (actionId != IME_ACTION_NEXT) return false
        // With saveViews false, the sibling list is rebuilt on every press, so views added or
        // removed since the last press are picked up.
        if (!saveViews) siblingViews.clear()

        if (siblingViews.isEmpty()) {
            siblingViews += parent.allViews
                .mapNotNull { it as? TextInputView }
                .toMutableList()
                .apply { reverse() }
        }

        // Example: with three siblings and this one at index 2, current becomes 3 and wraps to 0.
        // A view missing from the list gets index -1 and so starts at 0.
        var current = siblingViews.indexOf(this) + 1
        if (current >= siblingViews.size) current = 0

        if (current < 0) return false

        // The scan stops at the last index and does not wrap a second time, so if no eligible
        // field follows the start position the action is not consumed.
        for (i in current..siblingViews.lastIndex) {
            if (siblingViews[i].visibility != View.VISIBLE) continue
            if (siblingViews[i].inputType != InputType.EDIT) continue
            siblingViews[i].activate()
            return true
        }

        return false
    }

    /**
     * For a masked EDIT field, emptiness follows the watcher's value, with null treated as empty,
     * rather than the raw formatted text. Non-edit types check the read-only text view.
     */
    private fun isTextEmpty(): Boolean {
        when (inputType) {
            InputType.EDIT -> {
                phoneWatcher?.let { watcher ->
                    return watcher.getValue().orEmpty().isEmpty()
                }
                return editView.text.isEmpty()
            }
            else -> Unit
        }

        return textView.text.isEmpty()
    }

    /**
     * Takes the state as a parameter so the switch code can style by the checked value without
     * changing the focus state.
     */
    private fun updateTextStyle(state: State = this.state) {
        if (inputType == InputType.CHECKBOX)

            when (state) {
                State.ACTIVE -> {
                    titleView.setStyle(R.style.TitleTextStyleCheckbox)
                    textView.setStyle(R.style.ValueTextStyle)
                }
                State.INACTIVE -> {
                    titleView.setStyle(R.style.HintTextStyle)
                    textView.setStyle(R.style.ValueTextStyleLight)
                }
            }
        else if (inputType == InputType.CLICK_NEW) {
            when (state) {
                State.ACTIVE -> {
                    titleView.setStyle(R.style.TitleTextStyleClick)
                    textView.setStyle(R.style.ValueTextStyleClick)
                }
                State.INACTIVE -> {
                    titleView.setStyle(R.style.TitleTextStyleClick)
                    textView.setStyle(R.style.ValueTextStyleClick)
                }
            }
        } else {
            when (state) {
                State.ACTIVE -> titleView.setStyle(R.style.TitleTextStylePrimary)
                State.INACTIVE -> {
                    // A required title, which carries " *", gets a distinct hint style while
                    // inactive.
                    if (titleView.text.contains(" *", true)) titleView.setStyle(R.style.HintPrimaryTextStyle)
                    else titleView.setStyle(R.style.HintTextStyle)
                }
            }
        }
    }

    /**
     * Example: with title "Name", maxCount 50 and editLength 12, the active title reads "Name -
     * 38"; going inactive restores "Name".
     */
    private fun updateTitleCounter() {
        if (maxCount == 0) return
        when (state) {
            State.INACTIVE -> titleView.text = titleText
            State.ACTIVE -> titleView.text = "$titleText - ${maxCount - editLength}"
        }
    }

    /**
     * Appends the star only once and removes every " *" when the field is not required, then
     * refreshes the title text and style.
     */
    private fun updateRequiredTitle() {
        if (required) {
            if (!titleText.contains(" *", false)) titleText = "$titleText *"
        } else {
            titleText = titleText.replace(" *", "", false)
        }
        titleView.text = titleText
        updateTextStyle()
    }

    /**
     * Central refresh that follows every state change. Callers set state first, then this shows or
     * hides the right value view, moves focus for EDIT fields and positions the title.
     */
    private fun updateFocusState(
        requestFocus: Boolean = true,
        clearFocus: Boolean = true,
        animated: Boolean = true,
    ) {
        // Click types ignore the state a caller just set: any displayed text makes them ACTIVE and
        // empty text makes them INACTIVE.
        if (InputTypeChecker.isClickType(inputType)) {
            state = if (textView.text.isEmpty()) State.INACTIVE else State.ACTIVE
        }

        updateTitleCounter()
        updateTextStyle()

        when (state) {
            State.ACTIVE -> {
                when (inputType) {
                    InputType.EDIT -> {
                        editView.show()
                        if (requestFocus) {
                            editView.requestFocus()
                            editView.setEditSelection()
                        }
                    }
                    else -> textView.show()
                }
                // Expanded means the title is released from the bottom so the value can show
                // beneath it.
                updateTitleAnimation(expand = true, animated = animated)
            }
            State.INACTIVE -> {
                when (inputType) {
                    InputType.EDIT -> {
                        if (clearFocus) {
                            editView.clearFocus()
                        }
                        editView.hide()
                    }
                    else -> textView.hide()
                }
                updateTitleAnimation(expand = false, animated = animated)
            }
        }
    }

    /**
     * Built from a clone of the current constraints, so only the title's bottom link changes;
     * pinning it to the parent's bottom places the title in the value's position.
     */
    private fun getCollapseTitleSet(): ConstraintSet {
        return ConstraintSet().apply {
            clone(container)
            connect(
                titleView.id, ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0
            )
        }
    }

    /**
     * Removing the bottom link leaves the title held only by its other layout constraints.
     */
    private fun getExpandTitleSet(): ConstraintSet {
        return ConstraintSet().apply {
            clone(container)
            clear(titleView.id, ConstraintSet.BOTTOM)
        }
    }

    private fun setIconVisibility(visibility: Boolean) {
        iconView.setVisible(visibility)
    }

    private fun updateTitleAnimation(expand: Boolean, animated: Boolean) {
        // Only EDIT and SPINNER fields animate the title move; the other types jump straight to
        // the new layout.
        val shouldAnimate = inputType == InputType.EDIT || inputType == InputType.SPINNER
        val animate = shouldAnimate && animated
        if (expand) applyExpandTitle(animate) else applyCollapseTitle(animate)
    }

    /**
     * A field that still holds text stays ACTIVE, so its title stays expanded after losing focus.
     * Only an empty field, or one cleared here, goes INACTIVE.
     */
    fun deactivate(clearText: Boolean = false, animated: Boolean = true) {
        clearEditView.setVisible(false)
        if (clearText) {
            when (inputType) {
                InputType.EDIT -> {
                    if (phoneWatcher == null) {
                        editView.setText("")
                    } else {
                        // A masked field is cleared through its watcher, so the mask stays in
                        // charge of the EditText content.
                        phoneWatcher?.clear()
                    }
                }
                else -> textView.setText("")
            }
        }

        if (isTextEmpty()) {
            state = State.INACTIVE
            updateFocusState(animated = animated)
        }
    }

    /**
     * The listener goes on the whole view, not on the icon, and is stored so that setIconEnabled
     * can reattach it.
     */
    override fun setIconClickListener(listener: OnClickListener?) {
        clickListener = listener
        setOnClickListener(clickListener)
    }

    /**
     * With a ViewGroup parent, the keyboard shows "next" and pressing it jumps among
     * TextInputViews in that parent. Without one, it shows "done" and no editor-action listener is
     * set here.
     */
    fun configureImeAction(parent: View?, saveViews: Boolean = true) {
        // Reset the previous "next"/"done" setup before applying the new one
        var imeOptions = editView.imeOptions and IME_FLAG_NAVIGATE_NEXT.inv()
        imeOptions = imeOptions and IME_ACTION_DONE.inv()

        if (parent is ViewGroup) {
            editView.imeOptions = imeOptions or IME_FLAG_NAVIGATE_NEXT

            editView.setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
                return@setOnEditorActionListener dispatchEditorAction(actionId, saveViews, parent)
            }
        } else {
            editView.imeOptions = imeOptions or IME_ACTION_DONE
        }
    }

    fun applyInputType(type: InputType) {

        val oldType = inputType

        // Leaving EDIT removes the edit listeners, so focus and text callbacks from the old mode
        // stop driving this view.
        if (type != InputType.EDIT && oldType == InputType.EDIT) {
            resetEditListeners()
        }

        inputType = type

        // The icon is shown only for the picker and click types; setInputTypeEdit may show it
        // again for password fields.
        val isEnable = type == InputType.SPINNER || InputTypeChecker.isClickType(type)
        iconView.setVisible(isEnable)

        switchView.setVisible(type == InputType.CHECKBOX)

        when (type) {
            InputType.EDIT -> {
                editView.show()
                textView.hide()

                // Must run after inputType is set to EDIT, because setInputTypeEdit skips its work
                // for any other type.
                setInputTypeEdit(editInputType)

                setOnClickListener { activate() }
                clearEditView.setOnClickListener { editView.setText("") }

                // Carries any text shown in the read-only view over into the editor, except when a
                // mask watcher owns the content.
                val textEdit = textView.text.toString()

                if (textEdit.isNotEmpty() && phoneWatcher == null) {
                    editView.setEditText(textEdit)
                }

                // Focus alone moves the field between ACTIVE and INACTIVE while the user edits.
                editView.setFocusChangeListener(View.OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        activate()
                    } else {
                        deactivate()
                    }
                })

                // Reports the unmasked watcher value when there is one, or otherwise the trimmed
                // text, on every change, then refreshes the counter and the clear button.
                editView.doAfterTextChanged(true) { editable ->
                    if (phoneWatcher != null) {
                        valueListener?.invoke(phoneWatcher?.getValue() ?: "")
                    } else {
                        valueListener?.invoke(editable.trim())
                    }

                    if (maxCount != 0) {
                        editLength = editable.length
                        updateTitleCounter()
                    }

                    // The clear button is shown only while the field has focus and holds text.
                    clearEditView.setVisible(!isTextEmpty() && editView.isInFocus())
                }
            }
            // Both the row and the icon open the picker, and neither text view is shown.
            InputType.SPINNER -> {
                editView.hide()
                textView.hide()

                val listener = OnClickListener { showItemPicker() }

                setOnClickListener(listener)
                iconView.setOnClickListener(listener)
            }
            InputType.CLICK -> {
                editView.hide()
                textView.show()

                // Carries text typed in EDIT mode into the read-only view; the row itself is made
                // non-clickable.
                if (editView.text.toString().isNotEmpty())
                    textView.text = editView.text.toString()

                setOnClickListener(null)
            }
            InputType.CLICK_NEW, InputType.TEXT -> {
                editView.hide()
                textView.show()
            }
            InputType.CHECKBOX -> {
                editView.hide()
                textView.show()
                // A tap anywhere on the row flips the switch and applies the new style and
                // callback.
                setOnClickListener {
                    switchView.blockClick()
                    switchView.invertChecked()
                    onSwitchChanged(switchView.isChecked)
                }
                switchView.setOnCheckedChangeListener { _, isChecked ->
                    onSwitchChanged(isChecked)
                }
            }
            else -> Unit
        }
    }

    /**
     * Styles from the checked value without touching the focus state, then notifies the checked
     * listener.
     */
    private fun onSwitchChanged(isChecked: Boolean) {
        val state = if (isChecked) State.ACTIVE else State.INACTIVE
        updateTextStyle(state)
        checkedListener?.invoke(isChecked)
    }

    private fun resetEditListeners() {
        setOnClickListener(null)
        editView.onFocusChangeListener = null
        editView.removeAllTextChangedListeners()
    }

    override fun setInputViewType(type: InputType) {
        applyInputType(type)
    }

    override fun setCheckedListener(listener: (check: Boolean) -> Unit) {
        checkedListener = listener
    }

    /**
     * Replaces the item list and wraps the caller's listener so that every later pick also shows
     * the chosen value here.
     */
    override fun setItems(values: List<String>, listener: InputListener, defaultItemSelected: Boolean) {
        items.clear()
        items.addAll(values)

        itemListener = object : InputListener {
            override fun onInputChanged(value: String, position: Int) {
                listener.onInputChanged(value, position)
                this@TextInputView.setText(value)
            }
        }
        activeItemListener = itemListener

        // The default pick calls the raw listener and sets the text without animation, so the
        // wrapper does not set it a second time.
        if (values.isNotEmpty() && defaultItemSelected) {
            listener.onInputChanged(values[0], 0)
            setText(values[0], false)
        }
    }

    /**
     * Does nothing with no items or while setIconEnabledState has disabled selection. The current
     * text is passed to the dialog, and a pick is reported with the index of its first occurrence
     * in the list.
     */
    private fun showItemPicker() {
        if (items.isEmpty()) return

        val listener = activeItemListener ?: return
        showPicker(items, textView.text.toString()) { selected ->
            listener.onInputChanged(selected, items.indexOf(selected))
        }
    }

    /**
     * The clear button is updated separately because updateFocusState does not touch it.
     */
    fun activate(requestFocus: Boolean = true, animated: Boolean = true) {
        state = State.ACTIVE
        updateFocusState(requestFocus = requestFocus, animated = animated)
        if (!isTextEmpty() && editView.isInFocus()) clearEditView.setVisible(true)
    }

    /**
     * For SPINNER, only values present in items are accepted, and they are reported to the item
     * listener. For other types, a null or empty value clears and deactivates the field.
     */
    override fun setInputText(value: String?, requestFocus: Boolean) {

        if (inputType == InputType.SPINNER) {
            if (!value.isNullOrEmpty()) {
                val position = items.indexOf(value)
                if (position >= 0) setSpinnerPosition(position, true)
            }
        } else {
            if (value.isNullOrEmpty()) deactivate(true) else {

                when (inputType) {
                    InputType.EDIT -> {
                        val watcher = phoneWatcher
                        if (watcher != null) {
                            watcher.setValue(value)
                        } else {
                            editView.setText(value)
                        }
                    }
                    else -> textView.setText(value)
                }
                activate(requestFocus)
            }
        }
    }

    /**
     * A zero or negative length is ignored. With isMax false, the length is still limited but no
     * counter is shown.
     */
    fun setMaxLength(maxLength: Int, isMax: Boolean) {
        if (maxLength <= 0) return
        maxCount = if (isMax) maxLength else 0
        // Syncs the counter with the text already present.
        editLength = editView.text.length
        editView.setInputMaxLength(maxLength)
    }

    /**
     * Applies only to click types. Enabling restores the listener stored by setIconClickListener.
     */
    override fun setIconEnabled(isClickEnabled: Boolean) {
        if (!InputTypeChecker.isClickType(inputType)) return
        if (isClickEnabled) {
            iconView.show()
            setOnClickListener(clickListener)
        } else {
            iconView.hide()
            setOnClickListener(null)
        }
    }

    /**
     * For SPINNER, hiding the icon also disables the picker by dropping activeItemListener.
     */
    override fun setIconEnabledState(isEnable: Boolean) {
        when (inputType) {
            InputType.EDIT -> {
                setIconVisibility(isEnable)
            }
            InputType.SPINNER -> {
                setIconVisibility(isEnable)
                activeItemListener = if (isEnable) itemListener else null
            }
            InputType.CHECKBOX -> setIconVisibility(isEnable)
            InputType.CLICK, InputType.TEXT -> setIconVisibility(isEnable)
            else -> Unit
        }
    }

    /**
     * Sets text without requesting focus, so a programmatic update does not raise the keyboard. An
     * empty or null value makes the field INACTIVE.
     */
    override fun setText(value: String?, animated: Boolean) {
        if (!value.isNullOrEmpty()) {

            when (inputType) {
                InputType.EDIT -> {
                    val watcher = phoneWatcher
                    if (watcher != null) {
                        watcher.setValue(value)
                    } else {
                        editView.setText(value)
                    }
                }
                else -> textView.setText(value)
            }
            state = State.ACTIVE
            updateFocusState(requestFocus = false, animated = animated)
        } else {
            state = State.INACTIVE
            updateFocusState(requestFocus = false, animated = animated)
        }
    }

    override fun showLoading() {
        container.invisible()
        progress.show()
    }

    override fun hideLoading() {
        container.show()
        progress.hide()
    }

    override fun getBooleanValue(): Boolean = when (inputType) {
        InputType.CHECKBOX -> switchView.isChecked
        else -> false
    }

    override fun getInputType() = inputType

    /**
     * A checkbox reports "true" or "false". A masked edit reports the watcher's value, or "" when
     * that is null. Any other type reports its trimmed text.
     */
    override fun getTextValue(): String = when (inputType) {
        InputType.EDIT -> {
            val watcher = phoneWatcher
            if (watcher != null) watcher.getValue() ?: "" else editView.text.trim().toString()
        }
        InputType.CHECKBOX -> if (switchView.isChecked) "true" else "false"
        else -> textView.text.trim().toString()
    }

    /**
     * Out-of-range positions are ignored. With finish true, the wrapped item listener fires, which
     * calls the caller's listener and sets the text again.
     */
    override fun setSpinnerPosition(position: Int, finish: Boolean) {
        items.getOrNull(position)?.let {
            setText(it)
            updateFocusState(requestFocus = false, clearFocus = false)
            if (finish) itemListener?.onInputChanged(it, position)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends any pending title transitions on the container once the view leaves the window.
        TransitionManager.endTransitions(container)
    }

    /**
     * Resets without animation or focus change, which suits bulk form resets.
     */
    override fun clearInput() {

        when (inputType) {
            InputType.EDIT -> {
                val watcher = phoneWatcher
                if (watcher != null) {
                    watcher.clear()
                } else {
                    editView.setText("")
                    editView.setSelection(0)
                }
            }
            else -> textView.setText("")
        }

        state = State.INACTIVE
        // Skips the requestFocus step and the title animation.
        updateFocusState(requestFocus = false, animated = false)
    }

    /**
     * Autofill hints need API 26 or higher; on older versions this does nothing.
     */
    fun setAutofillType(autoFillType: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            editView.setAutofillHints(autoFillType)
        }
    }

    /**
     * Setting isChecked calls the switch's change listener when the value actually changes. The
     * style is applied again on the next message-loop pass.
     */
    override fun setCheckbox(isChecked: Boolean) {
        switchView.isChecked = isChecked
        post {
            val state = if (isChecked) State.ACTIVE else State.INACTIVE
            updateTextStyle(state)
        }
    }

    override fun setErrorTextResId(error: Int) {
        editView.error = getStringRes(error)
    }

    /**
     * Always stores the type, but applies it only while the field is EDIT; applyInputType
     * reapplies it later.
     */
    fun setInputTypeEdit(inputType: Int) {
        editInputType = inputType
        if (this.inputType != InputType.EDIT) return
        editView.inputType = inputType

        // Masks out each password variation to find out whether the requested type hides its text.
        val textPassword = inputType and TYPE_TEXT_VARIATION_PASSWORD
        val numberPassword = inputType and TYPE_NUMBER_VARIATION_PASSWORD

        val passType = when {
            textPassword == TYPE_TEXT_VARIATION_PASSWORD -> textPassword
            numberPassword == TYPE_NUMBER_VARIATION_PASSWORD -> numberPassword
            else -> 0
        }

        // For password types, the icon becomes a show/hide toggle. Its selected state means the
        // text is hidden, and it starts selected.
        if (passType != 0) {
            iconView.isSelected = true
            iconView.setImageResource(R.drawable.ic_password_show)
            iconView.setOnClickListener {
                // Strip the current password variation so the chosen one can be applied
                val baseType = editView.inputType xor TYPE_TEXT_VARIATION_VISIBLE_PASSWORD xor passType

                if (it.isSelected) {
                    it.isSelected = false
                    iconView.setImageResource(R.drawable.ic_password_hide)
                    editView.inputType = baseType or TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    it.isSelected = true
                    iconView.setImageResource(R.drawable.ic_password_show)
                    editView.inputType = baseType or passType
                }

                // Puts the cursor back at the end after the input type changes.
                editView.setSelection(editView.text.length)
            }

            // The toggle icon appears only while there is text.
            editView.onTextChanged { editable ->
                iconView.setVisible(editable.isNotEmpty())
            }
        }
    }

    override fun setRequired(isRequired: Boolean) {
        required = isRequired
        updateRequiredTitle()
    }

    fun setTextColor(@ColorInt color: Int) {
        if (inputType != InputType.TEXT) return
        textView.setTextColor(color)
    }

    fun setTextValueBold(isBold: Boolean) {
        if (inputType != InputType.TEXT) return
        if (isBold) textView.setStyle(R.style.ValueTextStyleBold)
        else textView.setStyle(R.style.ValueTextStyle)
    }

    /**
     * The title is routed through updateRequiredTitle, so the required star stays consistent with
     * the flag.
     */
    override fun setTitleHint(value: String) {
        titleText = value
        updateRequiredTitle()
    }

    /**
     * The JVM name keeps this nullable overload's signature apart from the non-null override,
     * which has the same erased parameter type.
     */
    @JvmName("setTitleHintOrEmpty")
    fun setTitleHint(value: String?) = setTitleHint(value.orEmpty())

    /**
     * Disables both typing and taps on the whole row.
     */
    override fun setInputEnabled(value: Boolean) {
        editView.isEnabled = value
        isClickable = value
    }

    fun initInputType(type: InputType) = applyInputType(type)

    /**
     * Uses the default saveViews of true, so the sibling list is built once and reused.
     */
    fun attachParentView(parent: View?) = configureImeAction(parent)

    fun setSpinnerItems(values: List<String>, listener: InputListener, defaultItemSelected: Boolean) =
        setItems(values, listener, defaultItemSelected)

    /**
     * Renamed on the JVM so it does not clash with the valueListener property's generated setter.
     */
    @JvmName("setValueListenerFn")
    fun setValueListener(listener: (text: String) -> Unit) {
        valueListener = listener
    }

    /**
     * Renamed on the JVM so it does not clash with the editView property's generated getter.
     */
    @JvmName("editViewOf")
    fun getEditView(): EditText = editView

    /**
     * Renamed on the JVM so it does not clash with the phoneWatcher property's setter. With a
     * watcher set, reads and writes of EDIT text go through it.
     */
    @JvmName("setPhoneWatcherFn")
    fun setPhoneWatcher(watcher: TextMask?) {
        phoneWatcher = watcher
    }
}
