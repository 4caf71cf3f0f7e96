/*
 * A compound layout holding a title text and a clickable button text, both inflated from its own
 * layout. Each setter takes either a string resource id, resolved through ResourceUtils and passed
 * on to the String overload, or a String directly. A null string is shown as empty, so the view
 * never keeps stale text.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import app.common.extensions.ResourceUtils
import app.core.extensions.bindView
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.presentation.base.view.base.BaseTextView

class ShadowNotifyButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView by bindView<BaseTextView>(R.id.shadow_title)
    private val buttonView by bindView<TextView>(R.id.shadow_button)

    init {
        inflate(context, R.layout.custom_shadow_notifify_with_button, this)
    }

    /**
     * Both ids are resolved first and then delegated, so the null handling lives in one place.
     */
    fun setTitleAndButtonText(textIdTitle: Int, textIdButton: Int) {
        setTitleAndButtonTexts(ResourceUtils.getString(textIdTitle), ResourceUtils.getString(textIdButton))
    }

    fun setTitleAndButtonTexts(textTitle: String?, textButton: String?) {
        // The ?: "" lets a missing string clear the view instead of leaving the previous title.
        titleView.text = textTitle ?: ""
        buttonView.text = textButton ?: ""
    }

    /**
     * Only the button text is clickable; the title gets no listener.
     */
    fun setOnButtonClickListener(listener: View.OnClickListener) {
        buttonView.setOnClickListener(listener)
    }

    fun setTitle(title: String?) {
        titleView.text = title ?: ""
    }

    fun setTitle(textIdTitle: Int) {
        setTitle(ResourceUtils.getString(textIdTitle))
    }
}
