/*
 * Shows one order action as two icon-and-text rows: the action's date and a status title.
 * bindAction fills both rows from an OrderAction.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.history.OrderAction
import com.norneno.domain.history.OrderStatusHelper
import com.norneno.domain.format.DateFormatter
import com.norneno.presentation.base.view.IconDateTextView
import app.core.data.prefs.BranchPreferences
import app.core.extensions.bindView as findLazy
import java.util.Locale

class HistoryActionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val dateView: IconDateTextView by findLazy(R.id.history_details_action_date)
    private val actionView: IconDateTextView by findLazy(R.id.history_details_action)

    init {
        // The formatter instance is not kept.
        DateFormatter(BranchPreferences.dateFormat, Locale.getDefault())
    }

    /**
     * The title comes from OrderStatusHelper.titleOf for the action's status, and the caller
     * supplies the icon. HistoryDetailsViewImpl resolves that icon once, so every action row in
     * its list gets the same drawable.
     */
    fun bindAction(action: OrderAction, @DrawableRes iconRes: Int) {
        dateView.date = action.date
        actionView.text = OrderStatusHelper.titleOf(action.status)
        actionView.setIcon(iconRes)
    }
}
