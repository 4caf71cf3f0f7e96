/*
 * Shows a shadowed rounded card with a title and a container that callers fill with child views.
 * Children are appended in order. `hideLastDivider` then acts only on the final child, and only
 * when that child is a DividerHost.
 */
package com.norneno.presentation.feature.about.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import app.core.extensions.bindView as getInflatedViewById

class AboutCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    private val titleText by getInflatedViewById<TextView>(R.id.about_card_title)
    val groupView by getInflatedViewById<ViewGroup>(R.id.about_card_group)

    val title: String
        get() = titleText.text.toString()

    fun setTitle(title: String?) {
        titleText.text = title
    }

    fun addToGroup(view: View) {
        groupView.addView(view)
    }

    fun hideLastDivider() {
        // When the group is empty the index is -1, so getChildAt returns null and the safe cast
        // skips the call.
        val lastChild = groupView.getChildAt(groupView.childCount - 1)
        (lastChild as? DividerHost)?.hideDivider()
    }
}
