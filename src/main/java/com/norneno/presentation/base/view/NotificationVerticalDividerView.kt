/*
 * A row with a left slot that holds one icon or minutes view, and uppercase text on the right,
 * over a rounded, theme-tinted background. The init block inflates the child layout into this
 * view, and the Lazy bindings then find its children by id the first time they are used.
 * onFinishInflate styles the background afterwards.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.presentation.base.view.base.BaseTextView
import app.core.util.ContextUtils
import app.core.utils.ViewUtils
import java.util.Locale
import kotlin.Lazy

class NotificationVerticalDividerView
@JvmOverloads
constructor(
      context: Context,
      attrs: AttributeSet? = null,
      @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

      // Wrapped in Lazy so the child lookup waits for first use rather than running during
      // construction.
      private val leftSide : Lazy<FrameLayout> = ViewUtils.bindView(this, R.id.left_side)
      private val rightSide: Lazy<BaseTextView> = ViewUtils.bindView(this, R.id.right_side)
      private val notificationBackground: Lazy<LinearLayout> = ViewUtils.bindView(this, R.id.notification_background)

      private val leftSideView: FrameLayout
            get() = leftSide.value

      private val notificationBackgroundShape: LinearLayout
            get() = notificationBackground.value

      private val rightSideView: BaseTextView
            get() = rightSide.value

      lateinit var inflater: LayoutInflater

      init {
            inflater = LayoutInflater.from(context)
            inflate(context, R.layout.custom_notification_vertical_divider, this)
      }

      private fun addToLeftSide(view: View) {
            // Clearing first keeps one child, so addIcon and addMinutes replace each other.
            leftSideView.removeAllViews()
            leftSideView.addView(view)
      }

      fun addIcon(drawableId: Int) {
            val drawableView =
                  inflater.inflate(R.layout.item_notification_drawable, leftSideView, false)
            // Nullable, so a layout without item_icon leaves the row without an image.
            val itemIcon = drawableView.findViewById<ImageView?>(R.id.item_icon)
            val mIcon = ContextCompat.getDrawable(context, drawableId)

            itemIcon?.setImageDrawable(mIcon)

            addToLeftSide(drawableView)
      }

      fun addMinutes(mins: Int) {
            val minutes = NotificationTimeView(context)
            minutes.setDuration(mins)
            addToLeftSide(minutes)
      }

      fun setRightText(text: String?) {
            // Null keeps the current text, and Locale.US keeps the case mapping the same on every
            // device locale.
            text?.run {
                  rightSideView.text = text.uppercase(Locale.US)
            }
      }

      // Android calls this only when the view is inflated from XML, so one built in code keeps the
      // default background.
      override fun onFinishInflate() {
            super.onFinishInflate()
            val draw = ContextCompat.getDrawable(context, R.drawable.item_notification_background) as GradientDrawable
            draw.setColor(ContextUtils.getThemeColor(context))
            // GradientDrawable takes this radius in pixels, so it does not scale with screen
            // density.
            draw.cornerRadius = 30f
            notificationBackgroundShape.background = draw
      }

}
