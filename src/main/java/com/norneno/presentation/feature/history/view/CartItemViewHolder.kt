/*
 * Fills one cart line of a past order with its image, name, weight text, price or gift label,
 * modifier lines and discount lines. bind is the only public entry and runs the private binders in
 * turn. Each binder sets both the text and the visibility of its own views, so a reused item view
 * does not keep values from an earlier item. The right container and the notes container are
 * hidden on every bind.
 */
package com.norneno.presentation.feature.history.view

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.history.CartOrderItem
import com.norneno.data.dto.specialOffers.SpecialOfferTypeParser
import com.norneno.domain.helpers.OfferManager
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.costView.CostTextView
import app.core.extensions.hide as gone
import app.core.extensions.hide
import app.core.extensions.getString as resString
import app.core.extensions.show
import app.core.extensions.bindView as viewById

class CartItemViewHolder(itemView: View) {

    private val basketImageView: WebImageView by itemView.viewById(R.id.basket_item_image)
    private val nameView: TextView by itemView.viewById(R.id.basket_item_name)
    private val weightView: TextView by itemView.viewById(R.id.basket_item_weight)

    private val modifierTitleView: TextView by itemView.viewById(R.id.basket_item_modifier_title)
    private val modifierNameView: TextView by itemView.viewById(R.id.history_details_modifier_name)

    private val salesView: TextView by itemView.viewById(R.id.history_details_sales)

    private val rightContainer: FrameLayout by itemView.viewById(
        R.id.basket_item_right_container
    )

    private val costView: CostTextView by itemView.viewById(R.id.basket_item_cost)
    private val costContainer: View by itemView.viewById(R.id.basket_item_cost_container)
    private val freeView: TextView by itemView.viewById(R.id.basket_item_free)

    private val notesContainer: ViewGroup by itemView.viewById(
        R.id.basket_item_notes
    )

    /**
     * An item counts as a gift when any of its offers has a free-item type; a gift shows a present
     * label in place of the price block.
     */
    private fun bindCost(orderItem: CartOrderItem) {
        // A null offers list makes the left side null, and == true turns that into false, so an
        // item without offers is priced normally.
        val isFreeItem = orderItem.offers?.any { SpecialOfferTypeParser.isFreeItem(it.type) } == true

        if (isFreeItem) {
            // Example: count 3 fills the pieces pattern with "3"; a count of 1 or less shows the
            // plain present text.
            freeView.text = if (orderItem.count > 1) {
                String.format(resString(R.string.general_present_pieces), orderItem.count.toString())
            } else {
                resString(R.string.present)
            }
            freeView.show()
            costContainer.hide()
        } else {
            freeView.hide()
            costContainer.show()
            costView.setFullCost(orderItem)
        }
    }

    /**
     * A null name clears the view so text from a previous item does not remain.
     */
    private fun bindName(name: String?) {
        if (name == null) return nameView.setText(null)

        // The part after the last dash is not shown
        val dash = name.lastIndexOf('-')

        // Everything from the last dash on is dropped and the rest is trimmed, so "Philadelphia -
        // large" becomes "Philadelphia"; a name without a dash is shown unchanged.
        if (dash != -1 && dash < name.length) {
            nameView.text = name.subSequence(0, dash).trim()
        } else {
            nameView.text = name
        }
    }

    /**
     * Null clears the weight view instead of leaving it untouched.
     */
    private fun bindDescription(description: String?) {
        description ?: return weightView.setText(null)

        weightView.text = description
    }

    private fun bindModifiers(orderItem: CartOrderItem) {
        val modifiers = orderItem.modifiers

        if (modifiers.isNullOrEmpty()) {
            modifierTitleView.hide()
            modifierNameView.hide()
        } else {
            modifierTitleView.show()
            modifierNameView.show()

            val sb = StringBuilder()

            // Each modifier builds its own text from its 1-based position, and lines are joined
            // with newlines and no trailing one, so two modifiers give the lines for positions 1
            // and 2.
            modifiers.forEachIndexed { index, modifier ->
                sb.append(modifier.modifierDescription(index + 1))
                if (index < modifiers.lastIndex) {
                    sb.append('\n')
                }
            }

            modifierNameView.text = sb
        }
    }

    private fun bindOffers(orderItem: CartOrderItem) {
        // Only discount-type offers are listed here; free-item offers are handled by bindCost.
        val offers = orderItem.offers?.filter { SpecialOfferTypeParser.isDiscount(it.type) }

        if (offers.isNullOrEmpty()) {
            salesView.hide()
        } else {
            salesView.show()

            val sb = StringBuilder()
            offers.forEachIndexed { index, offer ->
                val offerDescription = OfferManager.getOfferDescription(offer, orderItem.count)
                if (offerDescription != null) {
                    sb.append(offerDescription)
                    if (index < offers.lastIndex) {
                        sb.append('\n')
                    }
                }
            }

            salesView.text = sb
        }
    }

    fun bind(orderItem: CartOrderItem) {
        basketImageView.loadUrl(orderItem.imageUrl, false, useCache = true)
        bindName(orderItem.name)
        bindDescription(orderItem.description)

        System.out.println(orderItem)

        rightContainer.hide()
        // gone is the same hide extension imported under a second name.
        notesContainer.gone()
        bindCost(orderItem)
        bindModifiers(orderItem)
        bindOffers(orderItem)
    }
}
