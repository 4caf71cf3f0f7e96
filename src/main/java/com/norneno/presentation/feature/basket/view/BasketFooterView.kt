/*
 * Shows the basket footer: item sum, total, delivery cost, discount, bonus payment switch, bonus
 * accrual hint, lead time, cart notice and promo code entry. bind stores the cart, listener and
 * offer manager, and must run before refresh or any toggle of the bonus switch, since basket is a
 * lateinit read by the update methods and by the switch listener. refresh recomputes each section
 * from BasketCalculator, DiscountCalculator and branch settings. The switch state decides whether
 * the payable bonus feeds into the total, delivery and accrual figures. onFinishInflate wires the
 * promo input, apply and cancel buttons once, and promo codes leave through the listener's
 * onApplyPromoCode.
 */
package com.norneno.presentation.feature.basket.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import app.core.data.prefs.AuthStorage
import app.core.data.prefs.BranchPreferences
import app.core.data.cache.CacheManager
import app.core.ui.animation.CostAnimator
import app.core.extensions.bindView
import app.core.extensions.getString as getResString
import app.core.extensions.hide as gone
import app.core.utils.hideKeyboard
import app.core.utils.isZero
import app.core.utils.onTextChanged
import app.core.extensions.setVisible
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.domain.Cart
import com.norneno.domain.calculator.BasketCalculator
import com.norneno.domain.delivery.DeliveryConditions
import com.norneno.domain.delivery.DeliveryLeadTime
import com.norneno.domain.logic.DiscountCalculator
import com.norneno.domain.helpers.OfferManager
import com.norneno.domain.repository.DataManager
import com.norneno.presentation.base.view.NotificationVerticalDividerView
import com.norneno.presentation.base.view.base.BaseSwitchCompat
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.base.view.costView.CostView
import com.norneno.presentation.utils.DrawableFactory

class BasketFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val discountGroup: View by bindView(R.id.footer_basket_discount_group)
    private val deliveryGroup: View by bindView(R.id.footer_basket_delivery_group)
    private val deliveryTextView: CostTextView by bindView(R.id.footer_basket_dost)
    private val sumTextView: CostTextView by bindView(R.id.footer_basket_sum)
    private val bonusView: View by bindView(R.id.footer_basket_bonus)
    private val bonusTextView: CostTextView by bindView(R.id.footer_basket_bonus_text)
    private val bonusCheckBox: BaseSwitchCompat by bindView(R.id.footer_basket_bonus_switch)
    private val totalTextView: CostTextView by bindView(R.id.footer_basket_total)
    private val discountTextView: CostTextView by bindView(R.id.footer_basket_discount)

    private val newBonusCountView: CostTextView by bindView(R.id.footer_basket_new_bonus_count)
    private val newBonusRegistration: TextView by bindView(R.id.footer_basket_registration)
    private val newBonusRegistrationView: View by bindView(R.id.footer_basket_registration_view)

    private val promoContainer: View by bindView(R.id.footer_basket_promo_container)
    private val promoCodeView: EditText by bindView(R.id.basket_promo_code_edit)
    private val promoCodeApply: PromoApplyView by bindView(R.id.basket_promo_code_apply)
    private val cancelPromo: FrameLayout by bindView(R.id.cancel_promo)
    private val leadTimeView: NotificationVerticalDividerView by bindView(R.id.basket_lead_time)
    private val noticeView: NotificationVerticalDividerView by bindView(R.id.basket_notice)

    /**
     * Recomputed from the basket on every read, so updateBonus copies it to a local before using
     * it more than once.
     */
    private val bonusToPay: Double
        get() = BasketCalculator.calculateBonusToPay(basket)
    /**
     * The accrual preview depends on the switch: when it is on, the full payable bonus is passed
     * as spent, otherwise 0.0.
     */
    private val bonusesReturnFromOrder: Double
        get() = BasketCalculator.calculateBonusesReturn(basket, if (bonusCheckBox.isChecked) bonusToPay else 0.0)
    /**
     * Read once when the view is built, so later changes in AuthStorage only take effect in a
     * newly created view.
     */
    private val spendBonusAllowed = AuthStorage.isAccrualWithBonusPaymentAllowed()
    /**
     * Forced to true in layout preview, so the bonus rows render without reading stored auth
     * settings.
     */
    private val accrualEnabled = if (isInEditMode) true else AuthStorage.isBonusAccrualEnabled()
    private var listener: BasketAdapter.BasketItemListener? = null
    private var specialOfferManager: OfferManager? = null
    private val isPickupMode: Boolean
        get() = !BranchPreferences.isDeliveryMode()
    private lateinit var basket: Cart

    fun bind(basket: Cart, listener: BasketAdapter.BasketItemListener, specialOfferManager: OfferManager) {
        this.listener = listener
        this.basket = basket
        this.specialOfferManager = specialOfferManager
        // Runs on every bind, so the cart gets the pickup state that is current at bind time.
        basket.setUseBonus(isPickupMode, true)
    }

    /**
     * The total and delivery get the bonus amount as an argument, taken from the switch state.
     * updateBonus then writes that amount into the basket with setDiscount later in the same pass.
     */
    fun refresh() {
        updateSum()
        updateTotal()
        updateDelivery()
        updateDiscount()
        updateBonus()
        updateNewBonusRegistration()
        updateLeadTime()
        updateNotice()
        updatePromoContainer()
    }

    private fun updateNewBonusRegistration() {
        val spendBonuses = bonusCheckBox.isChecked
        // Shown only when accrual is on, spending is off or allowed together with accrual, the
        // order returns more than zero, and accrual is not hidden; missing bonus settings count as
        // not hidden. Example: accrual on, switch checked and spendBonusAllowed false gives false.
        // Because && short-circuits, bonusesReturnFromOrder is not computed when accrual is off.
        val show =
            accrualEnabled && (!spendBonuses || spendBonusAllowed) && bonusesReturnFromOrder > 0 && AuthStorage.getBonusesSettings()?.hideAccrual != true
        newBonusRegistrationView.setVisible(show)
        if (!show) return
        // Guests see the registration prompt, and tapping the row opens login. Authorized users
        // see only the count, and the click listener is cleared.
        newBonusRegistration.setVisible(!CacheManager.isAuthorized())
        if (!CacheManager.isAuthorized()) newBonusRegistrationView.setOnClickListener(
            NavigateClickListener
        ) else
            newBonusRegistrationView.setOnClickListener(null)
        CostAnimator.animate(newBonusCountView, bonusesReturnFromOrder)
    }

    private fun updateBonus() {
        // With accrual off the row hides and setDiscount is skipped, so the basket keeps whatever
        // bonus discount it had before.
        if (!accrualEnabled) {
            bonusView.gone()
            return
        }
        val bonusToPay = bonusToPay
        val show = bonusToPay > 0
        bonusView.setVisible(show)
        // Writes the spent bonus into the basket with false as the second argument; the switch
        // listener passes true instead.
        basket.setDiscount(
            if (bonusCheckBox.isChecked) bonusToPay else 0.0,
            false
        )
        if (show) {
            CostAnimator.animate(bonusTextView, bonusToPay)
        }
    }

    private fun updateDelivery() {
        // The local copy reads the delivery mode preference once for this call.
        val isPickupMode = isPickupMode
        deliveryGroup.setVisible(!isPickupMode)
        if (isPickupMode) return
        val delivery: Double = BasketCalculator.calculateDeliveryCost(
            basket,
            if (bonusCheckBox.isChecked) bonusToPay else 0.0
        )
        // A cost that isZero accepts shows the localized free label instead of a number.
        if (isZero(delivery)) {
            deliveryTextView.setText(getResString(R.string.general_free))
        } else {
            CostView.setCost(deliveryTextView, delivery)
        }
    }

    private fun updateDiscount() {
        val discount = DiscountCalculator.calculateDiscount(basket)
        // The group shows for any non-zero value, but the amount is animated only for positive
        // discounts.
        discountGroup.setVisible(discount != 0.0)
        if (discount > 0) CostAnimator.animate(discountTextView, discount)
    }

    private fun updateLeadTime() {
        // A missing link anywhere in the branch settings chain turns the lead time row off.
        val leadTimeEnabled =
            DataManager.getBranchData()?.regionalSettings?.info?.cart?.leadTime ?: false
        leadTimeView.setVisible(leadTimeEnabled)
        if (leadTimeEnabled) {
            // Pickup shows minutes from DeliveryLeadTime, and delivery shows minutes from
            // DeliveryConditions.
            val leadTime = (if (isPickupMode) DeliveryLeadTime.leadTimeMinutes() else DeliveryConditions.deliveryMinutes())
            leadTimeView.addMinutes(leadTime)
            leadTimeView.setRightText(getResString(R.string.basket_lead_time_title))
        }
    }

    private fun updateNotice() {
        // A null notice becomes empty, which hides the row.
        val notice = DataManager.getBranchData()?.regionalSettings?.info?.cart?.notice ?: ""
        val noticeEnabled = notice.isNotEmpty()
        noticeView.setVisible(noticeEnabled)
        if (noticeEnabled) {
            noticeView.addIcon(R.drawable.ic_priority)
            noticeView.setRightText(notice)
        }
    }

    private fun updatePromoContainer() {
        // The manager is null until bind, so promo visibility stays as inflated until the first
        // bind.
        if (specialOfferManager == null) return
        val promoCodeEnabled =
            DataManager.getBranchData()?.regionalSettings?.info?.options?.promoCode ?: false
        // The promo code input is shown only when enabled and no promo offers are in the basket
        val showPromoCode = promoCodeEnabled && basket.promoOffers.isEmpty()
        promoContainer.setVisible(showPromoCode)
    }

    private fun updateSum() {
        CostAnimator.animate(
            sumTextView,
            BasketCalculator.calculateSum(basket)
        )
    }

    private fun updateTotal() {
        val value = BasketCalculator.calculateTotal(
            basket,
            if (bonusCheckBox.isChecked) bonusToPay else 0.0
        )
        CostAnimator.animate(totalTextView, value)
    }

    /**
     * Runs once after inflation, before bind. The handlers here read basket and listener only when
     * events fire, and the listener's safe call skips the apply callback while listener is still
     * null.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        promoContainer.background = DrawableFactory.createPressedStateDrawable(context)
        // The initial state mirrors any text already in the field. The watcher below keeps apply
        // enablement, its 0.4 dimmed alpha and the cancel button in step as the text changes.
        promoCodeApply.isEnabled = promoCodeView.text.isNotEmpty()
        promoCodeApply.alpha = if (promoCodeView.text.isNotEmpty()) 1f else 0.4f
        cancelPromo.visibility = if (promoCodeView.text.isNotEmpty()) View.VISIBLE else View.GONE
        promoCodeView.onTextChanged {
            promoCodeApply.isEnabled = it.isNotEmpty()
            promoCodeApply.alpha = if (it.isNotEmpty()) 1f else 0.4f
            cancelPromo.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
        }
        // Sends the trimmed code plus the apply view itself, so the listener can drive its loading
        // state. Clearing the field afterwards fires the watcher, which disables apply and hides
        // cancel.
        promoCodeApply.doneClicked = {
            promoCodeView.hideKeyboard()
            listener?.onApplyPromoCode(promoCodeView.text.toString().trim(), promoCodeApply)
            promoCodeView.setText("")
        }
        cancelPromo.setOnClickListener {
            promoCodeView.setText("")
        }
        // The line break goes in as the format argument.
        newBonusRegistration.text =
            String.format(getResString(R.string.basket_register_for_bonuses), "\n")
        BranchPreferences.run {
            newBonusCountView.setStringPattern("%s ${getBonusName()}")
            // Passing "%s" as the first argument keeps a placeholder in the pattern, while the
            // bonus name is filled in now.
            bonusTextView.setStringPattern(
                String.format(
                    getResString(R.string.basket_pay_bonuses),
                    "%s",
                    getBonusName()
                )
            )
        }
        // Only updates the basket's bonus discount; nothing here calls refresh to redraw the
        // footer figures. It reads basket, so bind must come before any toggle.
        bonusCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            basket.setDiscount(
                if (bonusCheckBox.isChecked) bonusToPay else 0.0,
                true
            )
        }
        // A shared stateless listener hides the keyboard when the promo field loses focus.
        promoCodeView.onFocusChangeListener = FocusListener
    }
}
