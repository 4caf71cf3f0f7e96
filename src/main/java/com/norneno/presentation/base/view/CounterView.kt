/*
 * Shows a number between plus and minus buttons. One layout holds both a horizontal and a vertical
 * arrangement, and the LinearLayout orientation picks which group is visible and which plus, minus
 * and count views the public fields point at. Taps on those containers go to listener, but nothing
 * here changes count, so the owner sets count after onPlus or onMinus. In horizontal orientation
 * the buttons can be swapped for a basket view that also calls onPlus. Listener and the set*
 * wrappers offer the same calls under other names.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.cardview.widget.CardView

import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.presentation.base.view.base.BaseImageView
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.utils.DrawableFactory

import core.common.extensions.animateClick
import app.core.extensions.getBackgroundColor as colorBackground
import app.core.extensions.hide
import app.core.extensions.bindView as lazyView
import app.common.extensions.invisible as makeInvisible
import app.core.utils.getAttrColor as resolveColorAttr
import app.core.extensions.setVisible
import app.core.extensions.show

class CounterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives button taps. When it is null, taps still animate but have no other effect.
     * setListener replaces it with an adapter.
     */
    var listener: CounterListener? = null

    private val countHorizontal: BaseTextView by lazyView(R.id.counterCountHorizontal)
    private val countVertical: BaseTextView by lazyView(R.id.counterCountVertical)
    private val groupHorizontalLinear: LinearLayout by lazyView(R.id.counterGroupHorizontalLinear)
    private val basket: BaseTextView by lazyView(R.id.counterBasket)
    private val groupHorizontal: RelativeLayout by lazyView(R.id.counterGroupHorizontal)
    private val groupVertical: LinearLayout by lazyView(R.id.counterGroupVertical)
    private val plusHorizontalContainer: CardView by lazyView(R.id.counterPlusHorizontalContainer)
    private val plusHorizontal: BaseImageView by lazyView(R.id.counterPlusHorizontal)
    private val minusHorizontalContainer: CardView by lazyView(R.id.counterMinusHorizontalContainer)
    private val minusHorizontal: BaseImageView by lazyView(R.id.counterMinusHorizontal)
    private val plusVerticalContainer: CardView by lazyView(R.id.counterPlusVerticalContainer)
    private val plusVertical: BaseImageView by lazyView(R.id.counterPlusVertical)
    private val minusVerticalContainer: CardView by lazyView(R.id.counterMinusVerticalContainer)
    private val minusVertical: BaseImageView by lazyView(R.id.counterMinusVertical)
    /**
     * Assigned once in init, to either the horizontal or the vertical views depending on
     * orientation.
     */
    val plusViewContainer: View
    val minusViewContainer: View
    val countView: TextView
    private var basketShown: Boolean = false

    /**
     * Only updates the shown text, so setting 5 shows "5"; the clicks below never change it.
     */
    var count: Int = 0
        set(value) {
            field = value
            countView.text = value.toString()
        }

    /**
     * When false, plus and minus taps skip animateClick but still reach listener.
     */
    var enableAnimations: Boolean = true

    init {
        // The lazyView fields name ids from this layout and are only read after this inflation has
        // run.
        LinearLayout.inflate(context, R.layout.custom_counter_layout, this)

        // LinearLayout has already read the XML orientation in its own constructor. Any value
        // other than HORIZONTAL is treated as vertical.
        groupHorizontal.setVisible(orientation == HORIZONTAL)
        groupVertical.setVisible(orientation == VERTICAL)

        val plusView: ImageView
        val minusView: ImageView

        if (orientation != HORIZONTAL) {
            plusView = plusVertical
            plusViewContainer = plusVerticalContainer
            minusView = minusVertical
            minusViewContainer = minusVerticalContainer
            countView = countVertical
        } else {
            plusView = plusHorizontal
            plusViewContainer = plusHorizontalContainer
            minusView = minusHorizontal
            minusViewContainer = minusHorizontalContainer
            countView = countHorizontal
        }

        // Both icons are tinted with the theme's colorButtonText, and both containers get a solid
        // drawable in the background color.
        val btnColor = resolveColorAttr(context, R.attr.colorButtonText)
        plusView.setColorFilter(btnColor, PorterDuff.Mode.MULTIPLY)
        minusView.setColorFilter(btnColor, PorterDuff.Mode.MULTIPLY)
        plusViewContainer.background =
            DrawableFactory.createSolidDrawable(colorBackground(context), 100f)
        minusViewContainer.background =
            DrawableFactory.createSolidDrawable(colorBackground(context), 100f)

        plusViewContainer.setOnClickListener {
            if (enableAnimations) it.animateClick()
            // Plus is only reported below 99: a tap at count 98 calls onPlus, and a tap at 99 does
            // not. The minus handler has no bound check.
            if (count < 99) listener?.onPlus()
        }
        minusViewContainer.setOnClickListener {
            if (enableAnimations) it.animateClick()
            listener?.onMinus()
        }
    }

    /**
     * Disabling sets 40% opacity and isEnabled false, which keeps taps from reaching the
     * container's click listener. The count text is dimmed along with minus.
     */
    fun setMinusEnabled(enable: Boolean) {
        minusViewContainer.alpha = if (enable) 1f else 0.4f
        minusViewContainer.isEnabled = enable
        countView.alpha = if (enable) 1f else 0.4f
    }

    /**
     * Works like setMinusEnabled but leaves the count text's alpha alone.
     */
    fun setPlusEnabled(enable: Boolean) {
        plusViewContainer.alpha = if (enable) 1f else 0.4f
        plusViewContainer.isEnabled = enable
    }

    /**
     * Ignored in vertical orientation, and basketShown stays unchanged there. When shown, the
     * counter group becomes invisible and a basket tap calls onPlus, with no 99 check and no
     * animation.
     */
    fun setBasketShown(show: Boolean) {
        if (orientation != HORIZONTAL) return
        basketShown = show
        if (orientation == HORIZONTAL && basketShown) {
            groupHorizontalLinear.makeInvisible()
            basket.show()
            basket.setOnClickListener { listener?.onPlus() }
        } else {
            groupHorizontalLinear.show()
            basket.hide()
        }
    }

    interface CounterListener {
        fun onPlus()
        fun onMinus()
    }

    // Call forms of the feature views: counter listener, count and buttons under their names
    interface Listener {
        fun onIncrease()
        fun onDecrease()
    }

    /**
     * Wraps the given Listener so onPlus and onMinus become onIncrease and onDecrease. It
     * overwrites any listener set earlier.
     */
    fun setListener(listener: Listener) {
        this.listener = object : CounterListener {
            override fun onPlus() = listener.onIncrease()
            override fun onMinus() = listener.onDecrease()
        }
    }

    /**
     * JvmName avoids a JVM signature clash with the setter that the count property already
     * generates.
     */
    @JvmName("applyCount")
    fun setCount(value: Int) {
        count = value
    }

    fun setIncreaseEnabled(enable: Boolean) = setPlusEnabled(enable)

    fun setDecreaseEnabled(enable: Boolean) = setMinusEnabled(enable)

}
