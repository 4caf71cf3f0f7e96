/*
 * A feedback card that switches between a collapsed prompt and an expanded form. The form holds a
 * positive or negative choice, free text, an optional photo and an order selector. The host first
 * calls bindCallbacks to store the send and photo callbacks and the RecyclerView that serves as
 * the animation root, then calls bindOrders to fill the order selector. The selected order, the
 * photo file and the choice-button states are kept on the view and read together when send is
 * pressed. A pending order found at bind time opens the form after a delay, and that delayed work
 * is cancelled on detach.
 */
package com.norneno.presentation.feature.feedback.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager

import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.dto.feedback.OrderFeedback
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.domain.format.DateFormatter
import com.norneno.presentation.base.view.IconImageView
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import com.norneno.presentation.utils.DrawableFactory
import com.sdsmdg.harjot.vectormaster.VectorMasterDrawable

import app.core.data.settings.AppSettings
import app.core.data.prefs.AuthStorage
import app.core.events.feedback.FeedbackFormEvents
import app.core.extensions.bindView
import app.core.extensions.dpToPx
import app.core.utils.formatPrice as formatAmount
import app.core.extensions.getString as getAppString
import app.core.extensions.getColorCompat
import app.core.extensions.getDrawableCompat
import app.core.extensions.getBackgroundColor as getMainBackgroundColor
import app.core.extensions.hide
import app.core.utils.hideKeyboard
import app.core.utils.getAttrColor as resolveColorAttr
import app.core.extensions.setMaxLength
import app.core.extensions.setVisible
import app.core.extensions.show
import app.core.extensions.showValuesDialog as showListPicker
import app.core.extensions.showMessageDialog
import app.core.ui.base.dialog.negativeButton as cancelButton
import app.core.ui.base.dialog.addOkButton as confirmButton
import app.core.ui.screens.feedback.holder.PendingFeedbackOrder
import app.core.ui.screens.main.MainPresenter

import java.io.File
import java.util.Date
import java.util.Locale

class SendFeedbackItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr), LoadingView {

    private val writeFeedbackContainer: View by bindView(R.id.item_write_feedback_container)
    private val writeFeedbackBonus: TextView by bindView(R.id.item_send_feedback_bonus)
    private val feedbackContainer: View by bindView(R.id.item_send_feedback_container)

    private val imageView: WebImageView by bindView(R.id.item_send_feedback_image)
    private val feedbackText: TextView by bindView(R.id.item_send_feedback_text)
    private val positiveButton: TextView by bindView(R.id.item_send_feedback_positive)
    private val negativeButton: TextView by bindView(R.id.item_send_feedback_negative)
    private val closeSend: IconImageView by bindView(R.id.item_send_feedback_close)
    private val selectOrder: TextView by bindView(R.id.item_send_feedback_select_order)
    private val selectOrderIcon: View by bindView(R.id.item_send_feedback_select_icon)
    private val selectOrderProgress: View by bindView(R.id.item_send_feedback_select_progress)
    private val sendButton: View by bindView(R.id.item_send_feedback_send)

    /**
     * Created on first use from the app's date pattern and the device's default locale, so order
     * labels follow both.
     */
    private val dateFormat by lazy { DateFormatter(AppSettings.getDateFormatPattern(), Locale.getDefault()) }

    private val addPhotoDrawable by lazy {
        context.getDrawableCompat(R.drawable.ic_add_photo)
    }
    private val peaGreenColor by lazy {
        context.getColorCompat(R.color.pea_green)
    }
    private val pinkishRedColor: Int by lazy(PinkishRedColorGetter(context))

    /**
     * Null means no photo is attached, and the add-photo placeholder is shown instead.
     */
    private var imageFile: File? = null
    /**
     * Set only through bindOrderLabel and cleared by resetForm; its id is the orderId passed to
     * sendListener.
     */
    private var selectedOrder: OrderFeedback? = null
    /**
     * Root for the expand/collapse transition; while it is null, switchFeedbackPanel does nothing
     * and the panels never toggle.
     */
    private var recyclerView: RecyclerView? = null
    private var sendListener: ((text: String, type: FeedBackType?, photo: File?, orderId: String?) -> Unit)? = null
    private var imageBackClickListener: ((hasFile: Boolean) -> Unit)? = null
    /**
     * A no-argument Handler posts to the looper of the thread that builds the view; it is used
     * only for the delayed pending-order opening.
     */
    private val handler = Handler()

    /**
     * Derived from the selection state of the two choice buttons. Positive is checked first, and
     * the result is null until the user picks one.
     */
    private val typeFeedBack: FeedBackType?
        get() = when {
            positiveButton.isSelected -> FeedBackType.POSITIVE
            negativeButton.isSelected -> FeedBackType.NEGATIVE
            else -> null
        }

    /**
     * A null response is treated as an empty list. The list size then selects one of three layouts
     * for the order selector.
     */
    fun bindOrders(result: OrderFeedBackResponse?) {
        val list = result?.orderFeedBacks ?: emptyList()
        when {
            // With no orders, the selector becomes a prompt. Confirming the dialog opens the menu
            // only when the context is a MainPresenter; otherwise confirm does nothing.
            list.isEmpty() -> {
                selectOrder.text = getAppString(R.string.feedback_empty_order)
                selectOrder.setOnClickListener {
                    context.showMessageDialog(R.string.general_go_to_menu) {
                        confirmButton {
                            (this@SendFeedbackItemView.context as? MainPresenter)?.openMenuItem(MenuTypeItem.MENU)
                        }
                        cancelButton { }
                    }
                }
                selectOrder.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                selectOrderIcon.hide()
            }
            // A single order is selected automatically, and the selector is not clickable.
            list.size == 1 -> {
                bindOrderLabel(list.getOrNull(0))
                selectOrder.setOnClickListener(null)
                selectOrder.gravity = Gravity.CENTER
                selectOrderIcon.hide()
            }
            else -> {
                // With several orders, the first is preselected. Tapping opens a picker that marks
                // the current selection, with rows such as "#12 (formatted date)"; an order
                // without a date shows the current date.
                bindOrderLabel(list.getOrNull(0))
                selectOrder.setOnClickListener {
                    showListPicker(
                        list,
                        selectedOrder,
                        { feedback -> "#${feedback.number} (${dateFormat.format(feedback.date ?: Date())})" },
                        SelectOrderFeedbackReference(this@SendFeedbackItemView)
                    )
                }
                selectOrder.gravity = Gravity.CENTER
                selectOrderIcon.show()
            }
        }
    }

    /**
     * Returns to the collapsed state without animation and clears the text, photo and selected
     * order. After this, selectedOrder is set again only by a later bindOrders, picker choice or
     * pending order.
     */
    fun resetForm() {
        imageView.setDrawable(addPhotoDrawable)
        feedbackText.text = ""
        imageFile = null
        feedbackContainer.hide()
        writeFeedbackContainer.show()
        selectedOrder = null
        selectOrder.text = getAppString(R.string.feedback_select_order)
    }

    fun bindCallbacks(
        imageBackClickListener: ((hasFile: Boolean) -> Unit)?,
        sendListener: ((text: String, type: FeedBackType?, photo: File?, orderId: String?) -> Unit)?,
        recyclerView: RecyclerView?
    ) {
        this.imageBackClickListener = imageBackClickListener
        this.sendListener = sendListener
        this.recyclerView = recyclerView

        // Earlier posts are removed so only one opening runs. After 250 ms the order is labelled
        // and the form expands, and the shared holder is cleared so the same order does not reopen
        // on the next bind.
        PendingFeedbackOrder.order?.apply {
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({
                bindOrderLabel(this)
                switchFeedbackPanel(true)
                PendingFeedbackOrder.order = null
            }, 250)
        }
    }

    /**
     * Null restores the placeholder; otherwise the file's absolute path is loaded and
     * center-cropped.
     */
    fun setImageFile(imageFile: File?) {
        this.imageFile = imageFile
        if (imageFile == null) {
            imageView.setDrawable(addPhotoDrawable)
        } else {
            imageView.loadUrl(
                imageFile.absolutePath, scaleType = ImageView.ScaleType.CENTER_CROP
            )
        }
    }

    /**
     * Loading is shown on the order selector's progress view.
     */
    override fun showLoading() = selectOrderProgress.show()
    override fun hideLoading() = selectOrderProgress.hide()

    /**
     * Removing queued callbacks stops a pending-order opening from running against a detached
     * view.
     */
    override fun onDetachedFromWindow() {
        hideKeyboard()
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    /**
     * The bound views are used only once inflation has finished, so all wiring happens here.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        positiveButton.bindChoiceButtons(peaGreenColor)
        negativeButton.bindChoiceButtons(pinkishRedColor)

        val colorBorder = context.resolveColorAttr(R.attr.colorEmptyIconMainAlpha)
        selectOrder.background = DrawableFactory.createPressedStrokeDrawable(context, colorBorder)
        feedbackText.background = DrawableFactory.createRoundedDrawable(context)
        feedbackText.setMaxLength(595)
        imageView.setDrawable(addPhotoDrawable)

        // The host callback receives whether a photo is currently attached.
        imageView.setOnClickListener { imageBackClickListener?.invoke(imageFile != null) }
        writeFeedbackContainer.setOnClickListener {
            FeedbackFormEvents.onFormOpened()
            switchFeedbackPanel(true)
        }

        // No validation happens here. The type and photo may be null, and orderId is null when no
        // order is selected.
        sendButton.setOnClickListener {
            it.hideKeyboard()
            sendListener?.invoke(feedbackText.text.toString(), typeFeedBack, imageFile, selectedOrder?.id)
        }
        closeSend.setImageDrawable(createCloseIcon(context))
        closeSend.setOnClickListener {
            it.hideKeyboard()
            switchFeedbackPanel(false)
        }

        // Computed once at inflation, so later changes in authorization or bonus settings do not
        // update the label.
        updateBonusLabel()
    }

    fun selectOrderFeedback(orderFeedback: OrderFeedback) = bindOrderLabel(orderFeedback)

    /**
     * A null order is ignored and the previous selection kept. The label reads, for example,
     * "<bonus_order text> #12 (formatted date)".
     */
    private fun bindOrderLabel(orderFeedback: OrderFeedback?) {
        orderFeedback ?: return
        selectedOrder = orderFeedback
        selectOrder.text = "${getAppString(R.string.bonus_order)} #${orderFeedback.number} (${dateFormat.format(orderFeedback.date
            ?: Date()
        )})"
    }

    /**
     * The label is shown only for an authorized user with a positive feedback accrual. Missing
     * settings fall back to -1.0, which hides it; an accrual of 50.0 is formatted into the
     * bonus_send_feedback string.
     */
    private fun updateBonusLabel() {
        val isAuth = AuthStorage.isAuthorized()
        val settings = AuthStorage.getBonusesSettings()
        val accrual = settings?.ruleSettings?.accrual?.feedback ?: -1.0
        val isVisible = isAuth && accrual > 0

        writeFeedbackBonus.setVisible(isVisible)
        if (isVisible) {
            val bonus = String.format(getAppString(R.string.bonus_send_feedback), formatAmount(accrual))
            writeFeedbackBonus.text = bonus
        }
    }

    /**
     * True shows the form and hides the prompt; false does the reverse. A 225 ms ChangeBounds
     * transition runs on the RecyclerView.
     */
    private fun switchFeedbackPanel(isWriteMode: Boolean) {
        recyclerView?.let {
            val transition = ChangeBounds().apply {
                duration = 225
            }
            when {
                isWriteMode -> {
                    writeFeedbackContainer.hide()
                    feedbackContainer.show()
                }
                !isWriteMode -> {
                    feedbackContainer.hide()
                    writeFeedbackContainer.show()
                }
            }
            TransitionManager.beginDelayedTransition(it, transition)
        }
    }

    /**
     * path_close_1 is filled with the main background color and stroked with the icon color, and
     * path_close_2 is filled with the icon color.
     */
    private fun createCloseIcon(context: Context): Drawable {
        val iconColor = context.resolveColorAttr(R.attr.colorEmptyIconMain)
        val iconBackColor = context.getMainBackgroundColor()
        return VectorMasterDrawable(context, R.drawable.ic_close).apply {
            getPathModelByName("path_close_1").setFillColor(iconBackColor)
            getPathModelByName("path_close_1").setStrokeColor(iconColor)
            getPathModelByName("path_close_2").setFillColor(iconColor)
        }
    }

    /**
     * Each button gets a 2 dp stroke background in its color. Its text is white when selected and
     * the button color otherwise.
     */
    private fun TextView.bindChoiceButtons(color: Int) {
        background = DrawableFactory.createSelectedStrokeDrawable(context, color, context.dpToPx(2))
        setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()), intArrayOf(Color.WHITE, color)))
        // Tapping selects this button and clears the other, so at most one choice is active.
        // Tapping it again keeps it selected, so a choice cannot be cleared this way.
        setOnClickListener {
            it.isSelected = true
            when (it) {
                positiveButton -> negativeButton.isSelected = false
                negativeButton -> positiveButton.isSelected = false
            }
        }
    }
}
