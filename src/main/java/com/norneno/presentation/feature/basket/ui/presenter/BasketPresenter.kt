package com.norneno.presentation.feature.basket.ui.presenter

import androidx.annotation.StringRes
import app.common.extensions.PriceFormatter
import app.core.data.cache.CacheManager
import app.core.data.prefs.AuthStorage
import app.core.data.prefs.BranchPreferences
import app.core.utils.getRouter
import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.cart.CartSpecialOffer
import com.norneno.data.dto.cart.CartSpecialOfferType
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.data.ws.response.SpecialOfferCheckResponse
import com.norneno.domain.App
import com.norneno.domain.Cart
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.calculator.BasketCalculator
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.delivery.DeliveryConditions
import com.norneno.domain.helpers.OfferManager
import com.norneno.domain.logic.DiscountCalculator
import com.norneno.domain.repository.DataManager
import com.norneno.domain.requests.SpecialOfferCheckRequest
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.feature.basket.view.BasketAdapter
import com.norneno.presentation.feature.basket.view.PromoApplyView
import com.NorneNo.NaroFominskSushiBarNacumi.R

/**
 * The basket's logic: applies the district's special offers to the cart (discounts, gifts, applied promo codes),
 * changes counts, checks promo codes (with the backend for the offers it must check) and leads to the order.
 * The activity keeps it listening to the cart, so the offers hold wherever the sum shows; the basket screen attaches its view.
 */
class BasketPresenter(
    private val controller: NorneNoController,
    private val cart: Cart
) : BasketAdapter.BasketItemListener, Cart.UpdateListener {

    /**
     * What the basket screen shows; the presenter works without one.
     */
    interface View {
        /** Shows the lines and the sums again, or the empty state. */
        fun showBasket(isEmpty: Boolean)

        fun showMessage(message: String)
    }

    /**
     * Null while no basket screen is attached; cart updates still apply the offers.
     */
    private var view: View? = null

    /** Gifts of automatic offers the client removed. */
    private val declinedGifts = mutableSetOf<String>()

    fun attach(view: View) {
        this.view = view
        // Attaching redraws at once with the offers applied.
        onUpdate()
    }

    fun detach() {
        view = null
    }

    override fun onUpdate() {
        // Every cart change reapplies the offers before the view redraws, so sums never show stale
        // discounts.
        applyOffers()
        view?.showBasket(cart.isCartEmpty)
    }

    override fun onIncrease(item: CartItem?) {
        item?.let { cart.incrementItem(it) }
    }

    override fun onDecrease(item: CartItem?) {
        item?.let { cart.decrementItem(it) }
    }

    /** Removes a gift: a promo code's gift takes its promo code away, an automatic offer's gift stays away. */
    override fun onDelete(item: CartItem) {
        val offer = cart.allOffers.firstOrNull { it.id == item.offerId }
        // A declined automatic gift is remembered for the life of this presenter, so addGifts does
        // not add it again.
        if (offer != null && offer.isPromo()) cart.removePromo(offer) else declinedGifts += item.offerId
        cart.removeItemByDiffId(item)
    }

    override fun showMessage(message: String?, loadingView: LoadingView?) {
        loadingView?.hideLoading()
        if (!message.isNullOrEmpty()) view?.showMessage(message)
    }

    override fun onApplyPromoCode(code: String, view: PromoApplyView) {
        // Promo codes match case-insensitively, e.g. "sale" finds "SALE".
        val offer = offers().firstOrNull { it.isPromo() && code.equals(it.promoCode, ignoreCase = true) }
        // An offer checked online drops its last answer, so each try asks the backend again.
        if (offer != null && offer.isNeedToApiCheck()) offer.clearOnlineParameters()
        // The order sets the message: empty, unknown, already applied, blocked, then online check
        // or apply.
        when {
            code.isEmpty() -> showMessage(string(R.string.basket_promo_code_empty), view)
            offer == null -> showMessage(string(R.string.basket_promo_code_not_found, code), view)
            cart.hasPromoCode(code) -> showMessage(string(R.string.basket_promo_code_already), view)
            OfferManager.isBlocked(offer) -> showMessage(string(R.string.basket_promo_code_unavailable), view)
            offer.isNeedToApiCheck() -> check(offer, code, view)
            else -> applyPromo(offer, view)
        }
    }

    /** To the order with the total, after the minimum sum of the district (or pickup point) and the login. */
    fun onOrderClick() {
        // An empty cart does nothing, not even a message.
        if (cart.isCartEmpty) return
        val minimum = minimumSum()
        // E.g. a minimum of 1000 with 1200 of counted lines and 300 of uncounted bonuses gives
        // 900, below the minimum, so only the message shows.
        if (sumForMinimum() < minimum) {
            showMessage(string(R.string.basket_minimum_sum, PriceFormatter.format(minimum)), null)
        } else if (!CacheManager.isAuthorized()) {
            getRouter().navigateTo(AppScreens.loginScreen(), false)
        } else {
            // The total passed on already includes the cart's discount.
            getRouter().navigateTo(AppScreens.processOrderScreen(BasketCalculator.calculateTotal(cart, cart.discount)), false)
        }
    }

    private fun check(offer: SpecialOffer, code: String, loadingView: PromoApplyView) {
        loadingView.showLoading()
        // The backend checks against the cart sum at the moment of the check.
        val body = SpecialOfferCheckRequest(offer.id, code, CacheManager.sessionId, BasketCalculator.calculateSum(cart))
        controller.execute(body, ApiRequest<SpecialOfferCheckResponse>().apply {
            onSuccess { answer ->
                val error = answer.data?.error
                // The answer, error or not, stays on the offer until the next try clears it.
                offer.apiChecked = true
                offer.onlineOfferError = error
                if (error == null) applyPromo(offer, loadingView)
                else showMessage(error.description ?: string(R.string.basket_promo_code_unavailable), loadingView)
            }
            onError { showMessage(it, loadingView) }
        })
    }

    private fun applyPromo(offer: SpecialOffer, loadingView: LoadingView) {
        cart.addPromo(offer)
        // The promo code is added either way; the message says whether its terms hold now or it
        // waits for them.
        val message = if (DiscountCalculator.isApplicable(offer, cart)) R.string.basket_promo_code_applied
        else R.string.basket_promo_code_waiting
        showMessage(string(message, offer.name.orEmpty(), offer.description.orEmpty()), loadingView)
    }

    private fun offers(): List<SpecialOffer> = DataManager.getBranchData()?.specialOffers.orEmpty()

    /**
     * The automatic offers and the applied promo codes whose terms hold become the cart's working offers; the lines get
     * the item offers that touch them (shown in the price or described), and the working gift offers their gifts.
     */
    private fun applyOffers() {
        // Gift lines are left out; only the other lines have their item offers rebuilt on each
        // pass.
        val lines = cart.cartItems.filter { !it.isFreeItem }
        lines.forEach { it.clearItemOffers() }
        fun works(offer: SpecialOffer) = !OfferManager.isBlocked(offer) && DiscountCalculator.isApplicable(offer, cart)
        // Order matters: active offers, then working promo codes, then the free offers computed
        // from both, and invalid gifts removed before new ones are added.
        cart.setActiveOffers(offers().filter { it.isAutomatic() && works(it) })
        cart.markPromoWork(cart.promoOffers.filter { works(it) })
        cart.computeAvailableFreeOffers(OfferManager, cart.allOffers)
        cart.removeInvalidFreeItems(OfferManager)
        // Only lines whose settings allow discounts get item offers.
        lines.filter { it.cartSettings.discount }.forEach { line ->
            cart.allOffers.filter { it.isDiscount() && it.isOnItemsType() && DiscountCalculator.isActionItem(it, line) }
                .forEach { line.addSpecialOffers(itemOffer(it)) }
        }
        addGifts()
    }

    /**
     * useOnlyOneTime becomes 1, otherwise 0; a missing discount counts as 0.
     */
    private fun itemOffer(offer: SpecialOffer) = CartSpecialOffer(
        offer.name.orEmpty(),
        if (offer.useOnlyOneTime) 1 else 0,
        offer.discount ?: 0.0,
        if (offer.isPercentDiscountType()) CartSpecialOfferType.DISCOUNT_PERCENT else CartSpecialOfferType.DISCOUNT_FIXED,
        DiscountCalculator.isShownInPrice(offer)
    )

    /** A working gift offer without its gift in the cart gets its first action item (as many as it gives). */
    private fun addGifts() {
        // Gifts are added only when the branch data has items; without it no gift is added.
        val foods = DataManager.getBranchData()?.getItems(false).orEmpty()
        cart.freeOffers.filter { offer ->
            offer.id !in declinedGifts && cart.cartItems.none { it.isFreeItem && it.offerId == offer.id }
        }.forEach { offer ->
            val action = offer.ids?.action
            // The first food listed in the action's items, else the first in its categories; with
            // neither, the offer gets no gift.
            val food = foods.firstOrNull { it.id in action?.items.orEmpty() }
                ?: foods.firstOrNull { it.categoryId in action?.categories.orEmpty() }
                ?: return@forEach
            // The gift line carries the offer's maximum count of free items and its offer id,
            // which onDelete and addGifts match on.
            cart.addCartItem(CartItem(food, food.chosenParameter, OfferManager.getMaxFreeItemsCount(offer)).apply {
                isFreeItem = true
                offerId = offer.id
            })
        }
    }

    /** The minimum order of the district, or of pickup as the regional settings say. */
    private fun minimumSum(): Double = if (BranchPreferences.isDelivery()) DeliveryConditions.minSum()
    else DataManager.getBranchData()?.regionalSettings?.pickupSettings?.minSum ?: 0.0

    /** The lines that count for the minimum sum, less the bonuses paid unless the bonus rules count them. */
    private fun sumForMinimum(): Double {
        // When the bonus rules count bonuses toward the minimum, the discount is not subtracted.
        val bonusCounts = AuthStorage.getBonusesSettings()?.minimumSum == true
        return cart.cartItems.filter { it.cartSettings.minimumSum }.sumOf { BasketCalculator.linePrice(it) } -
            (if (bonusCounts) 0.0 else cart.discount)
    }

    private fun string(@StringRes id: Int, vararg args: Any): String = App.getInstance().getString(id, *args)
}
