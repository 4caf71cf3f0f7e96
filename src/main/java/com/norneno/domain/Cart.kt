/*
 * Holds the shopping basket in memory: its lines, the active, promo and free-item offers, a
 * discount and a bonus flag, and tells registered listeners about changes. Most mutating methods
 * end in scheduleNotify, which merges a burst of changes into one onUpdate pass about 50 ms later
 * on the handler's thread. Against fresh branch data, validateBasket first drops lines that are
 * missing, unpublished or fail modifier rules, then drops offers that are no longer listed or
 * visible. Adding food merges into an existing paid line with the same chosen parameter, and
 * removing the last paid line clears the whole basket, free lines included.
 */
package com.norneno.domain

import android.content.Context
import android.os.Handler
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.domain.helpers.OfferManager
import com.norneno.domain.managers.SessionSettings
import com.norneno.domain.managers.modifiers.ModifierRules
import app.core.extensions.showMessageDialog
import core.common.ui.dialog.builder.addButton
import java.io.Serializable

@Suppress("unused")
class Cart : Serializable {

    /**
     * Called from notifyRunnable for each registered listener; addListener ignores a listener that
     * is already present.
     */
    interface UpdateListener {
        fun onUpdate()
    }

    /**
     * Basket lines, where free-item lines (isFreeItem) sit beside paid ones; the lookups used when
     * adding food skip the free lines.
     */
    val cartItems: MutableList<CartItem> = arrayListOf()

    /**
     * Changed only through setDiscount, where the notify argument decides whether listeners hear
     * of it.
     */
    var discount: Double = 0.0
        private set
    var useBonus: Boolean = false
        private set

    /**
     * Offers replaced wholesale by setActiveOffers and trimmed by validateBasket; allOffers merges
     * them with the working promos.
     */
    private val activeOffers: MutableList<SpecialOffer> = mutableListOf()
    /**
     * Promos the user added, one entry per id because addPromo checks for duplicates;
     * markPromoWork sets offerPromoWork, which decides which of them count in allOffers.
     */
    val promoOffers: MutableList<SpecialOffer> = mutableListOf()

    /**
     * Rebuilt by computeAvailableFreeOffers and exposed read-only through freeOffers.
     */
    private val availableFreeOffers: MutableList<SpecialOffer> = mutableListOf()

    private val listeners: MutableList<UpdateListener> = mutableListOf()
    /**
     * Handler() with no arguments binds to the Looper of the creating thread, so the Cart must be
     * created on a thread that has one, and listeners run on that thread.
     */
    private val handler = Handler()

    val isCartEmpty: Boolean
        get() = cartItems.isEmpty()
    /**
     * Sums the counts over all lines, free ones included; for example, lines of 2 and 3 give 5.
     */
    val totalCount: Int
        get() {
            var count = 0
            cartItems.forEach {
                count += it.count
            }
            return count
        }
    val freeOffers: List<SpecialOffer>
        get() = availableFreeOffers
    /**
     * Builds a new list on each read, and only promos flagged offerPromoWork are appended.
     */
    val allOffers: List<SpecialOffer>
        get() = activeOffers + getWorkPromoOffers()

    /**
     * True for an empty cart, since no item fails the check.
     */
    private val allItemsFree: Boolean
        get() {
            for (item in cartItems) {
                if (!item.isFreeItem) return false
            }
            return true
        }

    private val notifyRunnable = Runnable {
        listeners.forEach { it.onUpdate() }
    }

    /**
     * Removing pending callbacks first means several calls within 50 ms produce one onUpdate per
     * listener; passing null also clears anything else posted to this handler.
     */
    fun scheduleNotify() {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(notifyRunnable, 50)
    }

    /**
     * Keeps an active offer only if it is visible and its id appears in specialOffers; since
     * filter can only remove, a size difference means something was dropped.
     */
    private fun removeInvisibleOffers(specialOffers: List<SpecialOffer>): Boolean {
        val offers = activeOffers.filter {
            if (it.isItVisible() && specialOffers.any { offer -> offer.id == it.id }) {
                return@filter true
            }
            return@filter false
        }
        val offersChanged = activeOffers.size != offers.size

        activeOffers.clear()
        activeOffers.addAll(offers)

        return offersChanged
    }

    fun removeUnavailableItems(response: BranchDataResponse): Boolean {
        var changed = false
        // An explicit iterator lets lines be removed while walking the list.
        val it = cartItems.iterator()
        while (it.hasNext()) {
            val cartItem = it.next()
            // The product list is chosen by whether the line is paid, then searched for a product
            // that owns a parameter with the line's parameterId.
            val products = response.getItems(!cartItem.isFreeItem)
            val foundInStopList = products?.find { product ->
                product.parameters?.any { p ->
                    p.parameterId == cartItem.parameterId
                } == true
            }

            // a found product stays when it is published (or the item is free) and its modifiers check does not flag it
            if (foundInStopList != null && (foundInStopList.isPublished || cartItem.isFreeItem)) {
                // Flattens the chosen modifiers across the parameter's categories; the result is
                // null when there are no category modifiers.
                val modifiers = cartItem.chosenParameter.categoryModifiers
                    ?.mapNotNull { c -> c.modifiers }
                    ?.flatten()
                // Checks against the server's matching parameter, or the product's chosenParameter
                // if none matches; a valid line skips the removal below.
                if (ModifierRules.isValid(foundInStopList.parameters?.firstOrNull { p -> p.parameterId == cartItem.parameterId } ?: foundInStopList.chosenParameter, modifiers)) {
                    continue
                }
            }

            // A removed line also drops the first promo whose action ids include its parameter.
            removePromoForItem(cartItem)
            it.remove()
            changed = true
        }

        if (changed) {
            scheduleNotify()
        }
        return changed
    }

    /**
     * Shows a dialog when lines were removed, then trims offers against the branch's
     * specialOffers, treating null as empty. Returns true if either step changed something; a
     * second scheduleNotify only restarts the same 50 ms delay.
     */
    fun validateBasket(context: Context, response: BranchDataResponse):Boolean {
        val cartChanged = removeUnavailableItems(response)
        if (cartChanged) {
            context.showMessageDialog(R.string.basket_items_changed) { addButton { } }
        }
        val offerChanged = removeInvisibleOffers(
            response.specialOffers ?: emptyList()
        )

        val basketChanged:Boolean = offerChanged || cartChanged
        if(basketChanged) {
            scheduleNotify()
        }
        return basketChanged
    }

    /**
     * With withProcessingOrder, SessionSettings is also told to stop keeping the session and to
     * reset the basket; discount and useBonus keep their values.
     */
    fun clearAll(withProcessingOrder: Boolean = false) {
        cartItems.clear()
        activeOffers.clear()
        promoOffers.clear()
        availableFreeOffers.clear()
        if (withProcessingOrder) {
            SessionSettings.keepSession(false)
            SessionSettings.resetBasket(true)
        }
        scheduleNotify()
    }

    /**
     * An offer qualifies when it is a free-item type, visible, either automatic or matched by a
     * promo code already in promoOffers, and not blocked by offerManager; the list is replaced,
     * not merged.
     */
    fun computeAvailableFreeOffers(offerManager:OfferManager, offers: List<SpecialOffer>) {
        val freeOffersFiltered = offers.filter { offer ->
            offer.isFreeItemType() &&
                    offer.isItVisible() &&
                    (offer.isAutomatic() || hasPromoCode(offer.promoCode)) &&
                    !offerManager.isBlocked(offer)
        }
        availableFreeOffers.clear()
        availableFreeOffers.addAll(freeOffersFiltered)
    }

    // drops free items whose offer is gone or whose total count exceeds what the offer allows
    fun removeInvalidFreeItems(offerManager: OfferManager) {
        val freeItemOffers = allOffers.filter { it.isFreeItemType() }
        val freeItems = cartItems.filter { it.isFreeItem }
        if (freeItemOffers.isEmpty() && freeItems.isEmpty()) return

        val iterator = cartItems.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (!item.isFreeItem) continue

            // The count is summed over all lines with that offer id, and removals shrink it. With
            // a maximum of 1 and two lines of 1, the first line sees 2 and is removed, and the
            // second sees 1 and stays. No notify is scheduled here.
            val offer = freeItemOffers.firstOrNull { it.id == item.offerId }
            if (offer == null) {
                iterator.remove()
            } else {
                val maxCount = offerManager.getMaxFreeItemsCount(offer)
                val count = cartItems.filter { it.offerId == offer.id }.sumOf { it.count }
                if (count > maxCount) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Clears when no paid line remains; scheduleNotify runs either way.
     */
    private fun clearIfFreeOnly() {
        if (cartItems.isEmpty() || allItemsFree) clearAll()

        scheduleNotify()
    }

    /**
     * Looks the line up by diffId, so a different instance describing the same line still works.
     */
    fun removeItemByDiffId(item: CartItem) {
        val currentItem = cartItems.firstOrNull { it.diffId == item.diffId }

        if (currentItem != null) {
            removeItem(currentItem)
            clearIfFreeOnly()
        }
    }

    /**
     * List.remove matches by equals; when the last paid line goes, clearAll also wipes the free
     * lines and every offer list.
     */
    fun removeItem(item: CartItem) {
        cartItems.remove(item)

        if (cartItems.isEmpty() || allItemsFree) clearAll()
        scheduleNotify()
    }

    fun removePromo(offer: SpecialOffer) {
        if (promoOffers.removeAll { it.id == offer.id }) scheduleNotify()
    }

    /**
     * Only the first matching promo is removed.
     */
    fun removePromoForItem(cartItem: CartItem) {
        val promo = promoOffers.firstOrNull { it.getItemsActionIds().contains(cartItem.parameterId) }
        if (promo != null) promoOffers.remove(promo)
    }

    private fun findCloneItem(item: CartItem): CartItem? {
        return cartItems.firstOrNull { item.isClone(it) }
    }
    /**
     * When isClone finds a match, that line absorbs the incoming count and the incoming item with
     * its new timestamp is not stored.
     */
    fun addCartItem(item: CartItem) {
        item.timestampCreate = System.currentTimeMillis()
        val cloneItem = findCloneItem(item)
        if (cloneItem == null) {
            cartItems.add(item)
        } else {
            cloneItem.count += item.count
        }
        scheduleNotify()
    }

    /**
     * Foods whose chosen parameter has modifiers go to addParameterItem. Otherwise the paid line
     * is created, removed when parameterCount is 0, or updated: with an existing 2 and a count of
     * 3, add gives 5 and no add gives 3.
     */
    fun addFood(food: Food?, add: Boolean = false) {
        food ?: return

        if (food.isChosenParameterWithModifiers()) {
            addParameterItem(food)
            return
        }

        val itemExisting = cartItems.firstOrNull {
            food.chosenParameter.sameWithParameter(it.chosenParameter) && !it.isFreeItem
        }
        val count = food.parameterCount

        if (itemExisting == null) {
            if (count == 0) return
            val cartItem = CartItem(food, food.chosenParameter, count)
            cartItem.timestampCreate = System.currentTimeMillis()
            // A new line starts with no offers, then takes the chosen parameter's special offers.
            cartItem.clearItemOffers()
            food.chosenParameter.specialOffers.forEach {
                cartItem.addSpecialOffers(it)
            }
            cartItems.add(cartItem)
        } else if (count == 0) {
            cartItems.remove(itemExisting)
        } else {
            if (add) {
                itemExisting.count += count
            } else {
                itemExisting.count = count
            }
        }
        scheduleNotify()
    }

    /**
     * Adds to an existing line with a cap of MAX_QTY, so 97 plus 5 gives 99, then clears the
     * food's parameter count; unlike addFood, a count of 0 returns without removing anything.
     */
    private fun addParameterItem(food: Food) {
        val parameterCount = food.parameterCount
        if (parameterCount == 0) return

        val itemExisting = findItemByParameter(food)

        if (itemExisting != null) {
            val count = itemExisting.count
            itemExisting.count =
                if (count + food.parameterCount <= MAX_QTY) count + food.parameterCount else MAX_QTY
        } else {
            val cartItem = CartItem(food, food.chosenParameter, food.parameterCount)
            cartItem.timestampCreate = System.currentTimeMillis()
            cartItem.clearItemOffers()
            food.chosenParameter.specialOffers.forEach {
                cartItem.addSpecialOffers(it)
            }
            cartItems.add(cartItem)
        }

        food.clearParameterCount()
        scheduleNotify()
    }

    /**
     * Free lines cannot be increased here; decrementItem has no such guard.
     */
    fun incrementItem(item: CartItem) {
        if (item.isFreeItem) return
        val currentItem = cartItems.firstOrNull { it.diffId == item.diffId }

        if (currentItem != null) {
            currentItem.incCount()
            scheduleNotify()
        }
    }

    /**
     * Reaching zero removes the line; otherwise the cart is still cleared if only free lines
     * remain.
     */
    fun decrementItem(item: CartItem) {
        val currentItem = cartItems.firstOrNull { it.diffId == item.diffId }

        if (currentItem != null) {
            currentItem.decCount()

            if (currentItem.count <= 0) {
                removeItem(currentItem)
            } else {
                clearIfFreeOnly()
            }
        }
    }

    fun removeListener(updateListener: UpdateListener) {
        listeners.remove(updateListener)
    }

    fun addListener(updateListener: UpdateListener) {
        if (listeners.contains(updateListener)) return
        listeners.add(updateListener)
    }

    fun setActiveOffers(offers: List<SpecialOffer>) {
        this.activeOffers.clear()
        this.activeOffers.addAll(offers)
    }

    fun setUseBonus(useBonus: Boolean, notify: Boolean) {
        this.useBonus = useBonus
        if (notify) scheduleNotify()
    }

    fun setDiscount(discount: Double, notify: Boolean) {
        this.discount = discount
        if (notify) scheduleNotify()
    }

    fun addPromo(offer: SpecialOffer) {
        if (!offer.isPromo()) return
        if (promoOffers.any { offer.id == it.id }) return
        promoOffers.add(offer)

        scheduleNotify()
    }

    /**
     * Sets offerPromoWork on each promo according to whether its id appears in workPromoOffers.
     */
    fun markPromoWork(workPromoOffers: List<SpecialOffer>) {
        promoOffers.forEach {offer->
            offer.offerPromoWork = workPromoOffers.any { it.id == offer.id }
        }
    }

    private fun findItemByParameter(food: Food): CartItem? {
        return cartItems.firstOrNull { food.chosenParameter.sameWithParameter(it.chosenParameter) && !it.isFreeItem }
    }

    /**
     * Case-insensitive match against the codes of added promos; a null code never matches.
     */
    fun hasPromoCode(promoCode: String?): Boolean {
        if (promoCode == null) return false
        return promoOffers.any { promoCode.equals(it.promoCode, ignoreCase = true) }
    }

    fun getWorkPromoOffers(onlyWorkingPromo: Boolean = true): List<SpecialOffer> {
        return if (onlyWorkingPromo) promoOffers.filter { it.offerPromoWork } else promoOffers
    }

    companion object {
        // upper limit for the count of one cart item
        private const val MAX_QTY = 99
    }


    /**
     * Only lines without modifiers are considered, the first match wins, and a free line reports
     * 0.
     */
    fun getCountByParameter(parameterId:Int):Int {
       return cartItems.firstOrNull { it.parameterId == parameterId && it.chosenParameter.modifiersCount==0 }?.let {
           if(it.isFreeItem) 0 else
           it.count
        }?:0
    }

    /**
     * Uses the same lookup as getCountByParameter, but free lines are not excluded; at zero the
     * line is removed.
     */
    fun decrementByParameter(parameterId:Int) {
        cartItems.firstOrNull { it.parameterId == parameterId && it.chosenParameter.modifiersCount==0 }?.let {
                it.decCount()
                if (it.count <= 0) {
                    removeItem(it)
                }
                scheduleNotify()
            }
    }

}
