/*
 * Card view that displays one notification as a title line, an optional message line and a date.
 * bind picks one of two layouts. With no title, the message goes into the title view in the
 * regular style and the message view is hidden. With a title, the title is semi-bold and the
 * message is shown below it. The date is set the same way in both cases.
 */
package com.norneno.presentation.feature.notification.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.Notification
import com.norneno.presentation.base.view.IconDateTextView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import app.core.extensions.hide
import app.common.extensions.lazyViewById
import app.core.extensions.show

class NotificationItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    private val titleView = lazyViewById(R.id.item_notification_title)
    private val messageView = lazyViewById(R.id.item_notification_text)
    private val dateView = lazyViewById(R.id.item_notification_date)

    private val titleTextView: IconDateTextView
        get() = titleView.value as IconDateTextView
    private val messageTextView: IconDateTextView
        get() = messageView.value as IconDateTextView
    private val dateTextView: IconDateTextView
        get() = dateView.value as IconDateTextView

    fun bind(notification: Notification) {
        // Both a null title and an empty title take this branch.
        if (notification.title.isNullOrEmpty()) {
            // Without a title the message is shown in the title view
            titleTextView.textStyle = R.style.MainTextView
            titleTextView.text = notification.message
            messageTextView.hide()
        } else {
            titleTextView.textStyle = R.style.MainTextViewSemiBold
            titleTextView.text = notification.title
            messageTextView.show()
            messageTextView.text = notification.message
        }

        // The date is shown whatever the title case is.
        dateTextView.setDate(notification.date)
    }

}
