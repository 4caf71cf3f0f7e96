/*
 * Renders one feedback entry as a shadowed card. bindFeedBack stores the entry and the viewer
 * filter, then fills the date, text, author, status colour and icon, optional image, optional
 * answer and finally the shadow colour. Each helper reads the stored entry, so bindFeedBack has to
 * run before any of them, including the image click handler set up at inflation. The colours are
 * resolved lazily once per view and reused on every later bind.
 */
package com.norneno.presentation.feature.feedback.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.feedback.FeedBack
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.presentation.base.view.IconDateTextView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import com.norneno.presentation.utils.DrawableFactory
import app.core.extensions.bindView
import app.core.extensions.getColorCompat
import app.core.utils.getAttrColor as getThemeColor
import app.core.extensions.setVisible
import app.core.ui.base.activity.BaseActivity
import app.core.ui.feature.image.dialog.FullScreenImageDialog

class FeedBackItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    private val dateTextView: IconDateTextView by bindView(R.id.item_feedback_date)
    private val textFeedBack: IconDateTextView by bindView(R.id.item_feedback_text)
    private val answerText: IconDateTextView by bindView(R.id.item_feedback_answer)
    private val statusView: IconDateTextView by bindView(R.id.item_feedback_status)
    private val imageView: WebImageView by bindView(R.id.item_feedback_image)
    private val answerView: View by bindView(R.id.answer_view)
    /**
     * Assigned only in bindFeedBack and read by every bind helper and the image click.
     */
    private lateinit var feedBack: FeedBack
    /**
     * Null until bound; only FEEDBACK_USER changes the shadow colour.
     */
    private var userType: FeedbackFilter? = null

    private val mainShadowColor: Int by lazy {
        getThemeColor(context, R.attr.colorShadow)
    }

    private val peaGreenColor: Int by lazy {
        getColorCompat(context, R.color.pea_green)
    }

    private val pinkishRedColor: Int by lazy {
        getColorCompat(context, R.color.pinkish_red)
    }

    /**
     * A null or empty name falls back to the anonymous label.
     */
    private fun bindAuthorName() {
        if (feedBack.name.isNullOrEmpty()) {
            statusView.setText(R.string.feedback_anonymous_name)
        } else {
            statusView.text = feedBack.name
        }
    }

    private fun applyShadowColor() {
        shadowColor(getShadowColor())
    }

    private fun bindStatusIcon() {
        // Only POSITIVE and NEGATIVE set a colour and icon; any other status leaves the text
        // colour and icon as they already were.
        when (feedBack.status) {
            FeedBackType.POSITIVE -> {
                statusView.setTextColor(peaGreenColor)
                statusView.setIcon(R.drawable.ic_positive_feedback, true)
            }
            FeedBackType.NEGATIVE -> {
                statusView.setTextColor(pinkishRedColor)
                statusView.setIcon(R.drawable.ic_negative_feedback, true)
            }
            else -> {
            }
        }
    }

    @ColorInt
    private fun getShadowColor(): Int {
        // For FEEDBACK_USER, a published entry gets a green shadow and an unpublished one red; any
        // other filter, including null, uses the theme shadow colour.
        return when (userType) {
            FeedbackFilter.FEEDBACK_USER -> {
                if (feedBack.isPublished) peaGreenColor else pinkishRedColor
            }
            else -> mainShadowColor
        }
    }

    private fun bindAnswer() {
        // When the answer is empty, only its container is hidden, so the answer text from an
        // earlier bind stays in the hidden view.
        answerView.setVisible(!feedBack.answer.isNullOrEmpty())
        if (!feedBack.answer.isNullOrEmpty()) answerText.text = feedBack.answer
    }

    private fun bindImage() {
        imageView.setVisible(!feedBack.imageUrl.isNullOrEmpty())
        if (!feedBack.imageUrl.isNullOrEmpty()) {
            imageView.loadUrl(feedBack.imageUrl, false, shadeColor = true)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        imageView.setOnClickListener {
            if (!feedBack.imageUrl.isNullOrEmpty()) {
                // The full-screen dialog opens only when the context is a BaseActivity; otherwise
                // the tap does nothing.
                val dialog = (context as? BaseActivity)?.let {
                    FullScreenImageDialog(it.supportFragmentManager, feedBack.imageUrl!!)
                }
                dialog?.show()
            }
        }
        imageView.background = DrawableFactory.createShadowDrawable(context)
    }

    fun bindFeedBack(feedBack: FeedBack, userType: FeedbackFilter?) {
        this.feedBack = feedBack
        this.userType = userType
        // Author name is bound before the status so that the status step can recolour and decorate
        // the text it set. The shadow comes last because it depends on both stored fields.
        dateTextView.setDate(feedBack.date)
        textFeedBack.text = feedBack.text
        bindAuthorName()
        bindStatusIcon()
        bindImage()
        bindAnswer()
        applyShadowColor()
    }
}
