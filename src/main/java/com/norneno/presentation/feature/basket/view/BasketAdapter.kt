/*
 * Takes a snapshot of the cart's lines and shows them followed by one footer. refresh takes a new
 * snapshot and redraws everything. Line callbacks and the promo code go to the listener. The
 * footer is bound once when it is created and only refreshed when rebound.
 */
package com.norneno.presentation.feature.basket.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.cart.CartItem
import com.norneno.domain.Cart
import com.norneno.domain.helpers.OfferManager

/** The basket's lines ([BasketItemViewHolder]) and, last, the [BasketFooterView] with the sums and the promo code. */
class BasketAdapter(private val cart: Cart, private val listener: BasketItemListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface BasketItemListener : BasketItemViewHolder.BasketItemListener {
        fun onApplyPromoCode(code: String, view: PromoApplyView)
    }

    private class FooterHolder(val view: BasketFooterView) : RecyclerView.ViewHolder(view)

    /**
     * A copy, so positions keep matching the last notification even if the cart changes before the
     * next refresh.
     */
    private var lines: List<CartItem> = cart.cartItems.toList()

    fun refresh() {
        lines = cart.cartItems.toList()
        notifyDataSetChanged()
    }

    /**
     * The extra slot is the footer, so an empty cart still counts 1.
     */
    override fun getItemCount(): Int = lines.size + 1

    /**
     * For example, with 3 lines, positions 0 to 2 are items and position 3 is the footer.
     */
    override fun getItemViewType(position: Int): Int = if (position < lines.size) TYPE_ITEM else TYPE_FOOTER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == TYPE_ITEM) return BasketItemViewHolder(inflater.inflate(R.layout.item_basket, parent, false))
        val footer = inflater.inflate(R.layout.basket_footer, parent, false) as BasketFooterView
        // Bound only here, at creation, with the adapter's fixed cart and listener; rebinding just
        // calls refresh.
        footer.bind(cart, listener, OfferManager)
        return FooterHolder(footer)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BasketItemViewHolder -> holder.bind(lines[position], listener)
            is FooterHolder -> holder.view.refresh()
        }
    }

    private companion object {
        const val TYPE_ITEM = 0
        const val TYPE_FOOTER = 1
    }
}
