/*
 * Fills one basket row from a cart item: image, name, weight description, special-offer lines,
 * quantity counter, price or gift label, chosen modifiers and restriction notes. bind stores the
 * item and listener and then refreshes each section in turn. The counter and delete callbacks pass
 * the stored item to the listener and then redraw the price and count from it. Those callbacks
 * need bind to have run first, because the item is lateinit. The current price animation is kept
 * so that it can be cancelled before the next price update.
 */
package com.norneno.presentation.feature.basket.view

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.cart.CartItem
import com.norneno.domain.helpers.OfferManager
import com.norneno.presentation.base.view.CounterView
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.utils.DrawableFactory
import app.common.data.config.AppConfigRemote
import app.common.extensions.ResourceUtils
import app.core.utils.ViewUtils
import app.core.ui.animation.CostAnimator

class BasketItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val context: Context = itemView.context

    /**
     * Set only in bind. Reading it earlier throws, so bind checks isInitialized before comparing
     * parameter ids.
     */
    private lateinit var cartItem: CartItem

    private val imageView: WebImageView by ViewUtils.lazyFindView(itemView, R.id.basket_item_image)
    private val nameView: TextView by ViewUtils.lazyFindView(itemView, R.id.basket_item_name)
    private val weightView: TextView by ViewUtils.lazyFindView(itemView, R.id.basket_item_weight)
    private val modifierTitleView: TextView by ViewUtils.lazyFindView(itemView, R.id.basket_item_modifier_title)
    private val modifierNameView: TextView by ViewUtils.lazyFindView(itemView, R.id.history_details_modifier_name)
    private val countView: CounterView by ViewUtils.lazyFindView(itemView, R.id.basket_item_count)
    private val deleteView: View by ViewUtils.lazyFindView(itemView, R.id.basket_item_delete)
    private val costView: CostTextView by ViewUtils.lazyFindView(itemView, R.id.basket_item_cost)
    private val costContainerView: View by ViewUtils.lazyFindView(itemView, R.id.basket_item_cost_container)
    private val freeView: TextView by ViewUtils.lazyFindView(itemView, R.id.basket_item_free)
    private val notesContainer: ViewGroup by ViewUtils.lazyFindView(itemView, R.id.basket_item_notes)
    private val salesView: TextView by ViewUtils.lazyFindView(itemView, R.id.history_details_sales)

    /**
     * Holds the latest price animation so updatePrice can cancel it before starting another one,
     * which stops two animations from writing the cost view at once.
     */
    private var animator: ValueAnimator? = null

    /**
     * Null until bind assigns it, so every callback reaches it through a safe call.
     */
    var listener: BasketItemListener? = null
        private set

    init {
        // Each tap first tells the listener, then re-reads cartItem to animate the price and set
        // the counter's count.
        countView.setListener(object : CounterView.Listener {
            override fun onIncrease() {
                listener?.onIncrease(cartItem)
                updatePrice(true)
                updateCount()
            }

            override fun onDecrease() {
                listener?.onDecrease(cartItem)
                updatePrice(true)
                updateCount()
            }
        })
        // Only free items show this button, because updatePrice toggles it opposite to the
        // counter.
        deleteView.setOnClickListener {
            listener?.onDelete(cartItem)
        }
        imageView.background = DrawableFactory.createShadowDrawable(context)
    }

    /**
     * Adds a 1-pixel-wide view, padding_little tall, which separates the notes from the content
     * above them.
     */
    private fun addSpacer(layout: ViewGroup) {
        val spacer = View(context)
        val height = context.resources.getDimensionPixelSize(R.dimen.padding_little)
        spacer.layoutParams = ViewGroup.LayoutParams(1, height)
        layout.addView(spacer)
    }

    private fun createNoteView(@StringRes stringId: Int): TextView {
        return createNoteText(ResourceUtils.getString(stringId))
    }

    private fun createNoteText(text: String): TextView {
        val textView = BaseTextView(context)
        ViewUtils.setTextStyle(textView, R.style.TextView_Regular_MainColorText_10)
        textView.text = text
        return textView
    }

    /**
     * Free items hide the counter, show delete and replace the cost with a gift label. Paid items
     * show the per-unit price together with the total for the count, scaled by the settings'
     * modifiers multiplier.
     */
    private fun updatePrice(animate: Boolean) {
        ViewUtils.setVisible(countView, !cartItem.isFreeItem)
        ViewUtils.setVisible(deleteView, cartItem.isFreeItem)
        if (cartItem.isFreeItem) {
            var presentString: String = ResourceUtils.getString(R.string.present)
            // With a count of 3, the pieces format gets "3". A count of 1 keeps the plain present
            // string.
            if (cartItem.count > 1) {
                presentString = String.format(ResourceUtils.getString(R.string.general_present_pieces), cartItem.count.toString())
            }
            freeView.text = presentString
            ViewUtils.show(freeView)
            ViewUtils.hide(costContainerView)
        } else {
            ViewUtils.hide(freeView)
            ViewUtils.show(costContainerView)
            // Cancelling here means a redraw without animation is not overwritten by a leftover
            // animation frame.
            if (animator != null) animator?.cancel()
            val multiplier = cartItem.cartSettings.modifiersMultiplier
            val cost = cartItem.chosenParameter.getCalculatedPrice()
            val fullCost = cartItem.chosenParameter.getCalculatedPriceFull(cartItem.count, modifiersMultiplier = multiplier)
            if (animate) {
                animator = CostAnimator.animate(costView, cost, fullCost, cartItem)
            } else {
                costView.setCartItem(cost, cartItem.count, fullCost)
            }
        }
    }

    private fun updateCount() {
        countView.setCount(cartItem.count)
    }

    /**
     * Gathers modifiers from every category, skips null lists and keeps only those with a count
     * above zero. Lines are numbered from 1; with two modifiers the text is description 1, a
     * newline, then description 2, with no trailing newline.
     */
    private fun updateModifiers() {
        val modifiers = cartItem.chosenParameter.categoryModifiers
            ?.flatMap { it.modifiers.orEmpty() }
            ?.filter { it.count > 0 }
        if (modifiers.isNullOrEmpty()) {
            ViewUtils.hide(modifierTitleView)
            ViewUtils.hide(modifierNameView)
        } else {
            ViewUtils.show(modifierTitleView)
            ViewUtils.show(modifierNameView)
            val text = StringBuilder()
            modifiers.forEachIndexed { index, modifier ->
                text.append(modifier.modifierDescription(index + 1))
                if (index < modifiers.lastIndex) {
                    text.append("\n")
                }
            }
            modifierNameView.text = text
        }
    }

    /**
     * The holder is reused for other items, so old notes are removed before anything is decided.
     * Free items get no notes.
     */
    private fun updateNotes() {
        val cartSettings = cartItem.cartSettings
        notesContainer.removeAllViews()
        if (cartItem.isFreeItem) {
            return
        }
        // A restriction exists if any of minimumSum, discount or freeDelivery is false. Otherwise,
        // when bonus restrictions are enabled, an accrual or withdraw explicitly false counts too.
        // Null bonuses never count. Example: minimumSum true and discount false gives true without
        // checking bonuses.
        var isRestrictions = if (cartSettings.minimumSum && cartSettings.discount && cartSettings.freeDelivery) false else true
        if (isRestrictions) isRestrictions = true
        else isRestrictions = cartItem.bonuses?.accrual == false && AppConfigRemote.bonusesRestrictionEnabled
        if (isRestrictions) isRestrictions = true
        else isRestrictions = cartItem.bonuses?.withdraw == false && AppConfigRemote.bonusesRestrictionEnabled
        if (!isRestrictions) {
            return
        }

        // A header note comes first, followed by one note per restriction, each tested with the
        // same condition used above.
        addSpacer(notesContainer)
        notesContainer.addView(createNoteView(R.string.basket_item_node))
        if (!cartSettings.minimumSum) {
            notesContainer.addView(createNoteView(R.string.basket_item_minimum_sum))
        }
        if (!cartSettings.discount) {
            notesContainer.addView(createNoteView(R.string.basket_item_discount))
        }
        if (!cartSettings.freeDelivery) {
            notesContainer.addView(createNoteView(R.string.basket_item_free_delivery))
        }
        if (cartItem.bonuses?.accrual == false && AppConfigRemote.bonusesRestrictionEnabled) {
            notesContainer.addView(createNoteView(R.string.basket_item_no_bonus_accrual))
        }
        if (cartItem.bonuses?.withdraw == false && AppConfigRemote.bonusesRestrictionEnabled) {
            notesContainer.addView(createNoteView(R.string.basket_item_no_bonus_withdraw))
        }
    }

    private fun updateSpecialOffers() {
        // Offers shown as an old price are left out here. Each remaining offer's description
        // depends on the current count.
        val specialOffers = cartItem.chosenParameter.specialOffers.filter { !it.showInOldPrice }
        if (specialOffers.isEmpty()) {
            ViewUtils.hide(salesView)
        } else {
            ViewUtils.show(salesView)
            val text = StringBuilder()
            specialOffers.forEachIndexed { index, offer ->
                val description = OfferManager.getDescription(offer, cartItem.count)
                // Offers with no description add no text. A newline is added only after an entry
                // that is not the last in the list.
                if (description != null) {
                    text.append(description)
                    if (index < specialOffers.lastIndex) {
                        text.append("\n")
                    }
                }
            }
            salesView.text = text
        }
    }

    /**
     * Sets the price without animation on the first bind or when the parameter id changes, and
     * animates it when the same parameter is bound again. The sections are refreshed in the order
     * of the calls below.
     */
    fun bind(cartItem: CartItem, listener: BasketItemListener) {
        // The price change is animated only when the same parameter is bound again
        val isUpdate = this::cartItem.isInitialized && this.cartItem.parameterId == cartItem.parameterId
        this.cartItem = cartItem
        this.listener = listener
        imageView.loadUrl(cartItem.image, false, withFade = true)
        nameView.text = cartItem.name
        weightView.text = cartItem.chosenParameter.fullDescription
        updateSpecialOffers()
        updateCount()
        updatePrice(isUpdate)
        updateModifiers()
        updateNotes()
    }

    /**
     * Callbacks from a basket row. Increase and decrease receive the stored item before the row
     * redraws.
     */
    interface BasketItemListener {
        fun onIncrease(item: CartItem?)
        fun onDecrease(item: CartItem?)
        fun onDelete(item: CartItem)
        fun showMessage(message: String?, loadingView: LoadingView?)
    }
}
