/*
 * A toolbar search field that inflates its own layout, colours the hint, icons and text from theme
 * attributes, and passes the edit's focus and text changes to optional callbacks. Text changes go
 * out on two channels: onQueryTextChanged on every change, and onQueryRxTextChanged on the main
 * thread after a 700 ms pause in non-empty text. setExpanded shows or hides the whole view and
 * moves focus and the keyboard with it. The close icon clears the query first and collapses only
 * on a second press. The container height follows orientation: it is set in onFinishInflate and
 * reapplied in onConfigurationChanged only when the orientation differs from the stored one.
 */
package com.norneno.presentation.base.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import app.core.util.ContextUtils
import app.core.extensions.bindView
import app.core.utils.hideKeyboard
import app.core.extensions.hide as hideView
import app.core.utils.onTextChanged
import app.core.extensions.show
import app.core.utils.showKeyboard
import app.core.extensions.show as showView
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.domain.logging.ErrorLogger
import com.norneno.presentation.base.view.base.BaseEditText
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class SearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val searchEdit: BaseEditText by bindView(R.id.search_edit)
    private val searchIcon by bindView<IconImageView>(R.id.search_icon)
    private val searchClose by bindView<IconImageView>(R.id.search_close)
    private val searchContainer by bindView<RelativeLayout>(R.id.search_container)
    private val searchDivider by bindView<View>(R.id.searchDivider)

    /**
     * Lazy, so each dimension is read from resources once, on the first orientation change that
     * needs it.
     */
    private val landscapeHeight by lazy { context.resources.getDimensionPixelSize(R.dimen.toolbar_height_landscape) }
    private val portraitHeight by lazy { context.resources.getDimensionPixelSize(R.dimen.toolbar_height_portrait) }

    /**
     * Setting the query replaces the edit's text, so the rx stream and the change callbacks see it
     * as they see typed text.
     */
    var query: String
        get() = searchEdit.text.toString()
        set(value) = searchEdit.setText(value)
    /**
     * All callbacks default to null, and a null callback makes its event a no-op.
     */
    var onQueryTextFocusChangeListener: ((SearchView, Boolean) -> Unit)? = null
    var onQueryTextChanged: ((String) -> Unit)? = null
    var onQueryRxTextChanged: ((String) -> Unit)? = null
    var onExpandedChanged: ((Boolean) -> Unit)? = null
    /**
     * The property setter for onQueryTextChanged already has the JVM name setOnQueryTextChanged
     * with the same parameter, so this function needs its own JVM name to avoid a clashing
     * signature. The same holds for the two functions below.
     */
    @JvmName("setQueryTextChangedAction")
    fun setOnQueryTextChanged(listener: ((String) -> Unit)?) {
        onQueryTextChanged = listener
    }

    @JvmName("setQueryRxTextChangedAction")
    fun setOnQueryRxTextChanged(listener: ((String) -> Unit)?) {
        onQueryRxTextChanged = listener
    }

    @JvmName("setExpandedChangedAction")
    fun setOnExpandedChanged(listener: ((Boolean) -> Unit)?) {
        onExpandedChanged = listener
    }

    val editView: EditText
        get() = searchEdit

    /**
     * Stays 0 until onFinishInflate stores the real value, so the first comparison in
     * onConfigurationChanged is against a real orientation.
     */
    private var orientation: Int = 0

    init {
        // Inflation must come before the bound views are used in the rest of init.
        inflate(context, R.layout.custom_search_view, this)

        setBackgroundColor(ContextUtils.getAttrColor(context, R.attr.colorToolbar))
        context.apply {
            val hintColor = ContextUtils.getAttrColor(context, R.attr.colorToolbarTextLight)
            searchEdit.setHintTextColor(hintColor)
            searchIcon.setImageColor(hintColor)
            searchClose.setImageColor(hintColor)
        }

        context.apply {
            val searchText = ContextUtils.getAttrColor(context, R.attr.colorToolbarText)
            // A failure to tint is logged and swallowed, so construction still finishes with
            // untinted text.
            try {
                EditTextTint.Builder(searchEdit)
                    .setColor(searchText)
                    .build()
                    .applyTint()
            } catch (exc: Exception) {
                ErrorLogger.log(exc)
            }
        }

        searchEdit.setOnFocusChangeListener { _, hasFocus: Boolean ->
            onQueryTextFocusChangeListener?.invoke(this@SearchView, hasFocus)
        }
        searchEdit.onTextChanged { s: String ->
            onQueryTextChanged?.invoke(s)
        }
        observeQueryRx()

        searchClose.setOnClickListener {
            // Two-step close: with query "sushi", the first press sets it to "" and the second
            // press collapses the view.
            when {
                query.isEmpty() -> {
                    setExpanded(false)
                }
                else -> {
                    query = ""
                }
            }
        }
    }

    /**
     * With no layout params yet, it returns before storing the orientation, so a later
     * configuration change tries again.
     */
    private fun applyOrientation(orientation: Int) {
        val layoutParams = searchContainer.layoutParams ?: return
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.height = landscapeHeight
        } else {
            layoutParams.height = portraitHeight
        }
        searchContainer.layoutParams = layoutParams
        this.orientation = orientation
    }

    /**
     * The returned Disposable is not kept, which is why the CheckResult lint warning is
     * suppressed.
     */
    @SuppressLint("CheckResult")
    private fun observeQueryRx() {
        // Empty text is dropped before the debounce, so typing "rol" and then clearing it within
        // 700 ms still delivers "rol". Typing "ro" then "rol" within 700 ms delivers only "rol".
        searchEdit.textChanges()
            .filter(NonEmptyPredicate.INSTANCE)
            .debounce(700, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onQueryRxTextChanged?.invoke(it.toString()) }
    }

    /**
     * The callback fires on every call, even when the view is already in the requested state.
     */
    fun setExpanded(isExpand: Boolean) {
        when {
            isExpand -> {
                searchEdit.requestFocus()
                searchEdit.showKeyboard()
                showView()
                onExpandedChanged?.invoke(isExpand)
            }
            !isExpand -> {
                // Collapsing clears the text, which reaches onQueryTextChanged with "" before the
                // view is hidden.
                searchEdit.clearFocus()
                searchEdit.hideKeyboard()
                searchEdit.setText("")
                hideView()
                onExpandedChanged?.invoke(isExpand)
            }
        }
    }

    fun setDividerVisible(isVisible: Boolean) {
        searchDivider.show(isVisible)
    }

    fun setHintText(text: String) {
        searchEdit.hint = text
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The orientation is reapplied only when it actually changed, so other configuration
        // changes leave the layout params alone.
        if (newConfig != null && orientation != newConfig.orientation) {
            applyOrientation(newConfig.orientation)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs when the view is inflated from XML and sets the initial height for the current
        // orientation.
        orientation = context.resources.configuration.orientation
        applyOrientation(orientation)
    }
}
