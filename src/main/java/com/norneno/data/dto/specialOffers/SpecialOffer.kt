/*
 * Holds one special offer read from JSON by Gson, with helpers that sort it by offer type and
 * operating mode. It also keeps mutable online-check state. Serialized constructor properties
 * describe the offer's rules, and the predicate methods group the type and mode values so callers
 * can branch without listing enum constants. The three body vars record the result of an online
 * check; they are reset with clearOnlineParameters or carried over from another instance with
 * setOnlineParameters. Equality, hashing and the DiffItem hash all include this online state, so a
 * change in check results makes two otherwise identical offers differ.
 */
package com.norneno.data.dto.specialOffers

import com.norneno.data.dto.BaseNomenclature
import com.norneno.data.dto.DeliveryMethod
import com.norneno.presentation.base.adapter.diff.DiffItem
import com.google.gson.annotations.SerializedName

data class SpecialOffer(
        @SerializedName("id")
        val id: String,
        @SerializedName("operating_mode")
        val operatingMode: OperationMode?,
        @SerializedName("authorized_users_enabled")
        val authorizedUsersEnabled: Boolean,
        @SerializedName("work_with_pay_bonuses_enabled")
        val workWithPayBonusesEnabled: Boolean,
        @SerializedName("accrual_bonuses_enabled")
        val accrualBonusesEnabled: Boolean,
        @SerializedName("first_purchase_enabled")
        val firstPurchaseEnabled: Boolean,
        @SerializedName("reuse_enabled")
        val reuse: Boolean,
        @SerializedName("use_only_one_time_in_cart_enabled")
        val useOnlyOneTime: Boolean,
        @SerializedName("from_to_sums_for_items_from_conditions_enabled")
        val fromToSumsItemsFromConditions: Boolean,
        @SerializedName("delivery_method")
        val deliveryMethod: DeliveryMethod,
        @SerializedName("from_sum")
        val fromSum: Double?, // если сумма заказа меньше этой, то не подходит
        @SerializedName("to_sum")
        val toSum: Double?, // если сумма заказа больше этой, то не подходит
        @SerializedName("promo_code")
        val promoCode: String?,
        @SerializedName("type")
        val type: SpecialOfferType?,
        @SerializedName("ids")
        val ids: SpecialOfferIds?,
        @SerializedName("count_items_for_condition")
        val countItemsForCondition: Int, // если все элементы условия, то равен количеству товаров в условии, если хоть один элемент из условия, то единица
        @SerializedName("count_items_for_action")
        val countItemsForAction: Int?, // если все элементы действия, то равен количеству товаров в действии, если хоть один элемент из действия, то единица
        @SerializedName("one_item_from_conditions_enabled")
        val oneItemFromConditions: Boolean, // если для условия все товары, срабатывает один раз
        @SerializedName("automatic_old_cost_for_items_enabled")
        val automaticOldCostForItems: Boolean, // на эти товары всегда будет старая цена
        @SerializedName("use_only_in_birthday_enabled")
        val useOnlyBirthday: Boolean,
        @SerializedName("discount")
        val discount: Double?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("image")
        val image: String?
) : BaseNomenclature(), DiffItem {

    // Online-check state lives in the body, not the constructor, so copy() and Gson defaults start
    // it at false/null; use setOnlineParameters to carry it to a new instance.
    var apiChecked = false
    var onlineOfferError: SpecialOfferError? = null
    var offerPromoWork = false

    // True for five category-based types. The minimum-cost-from-categories types are not in this
    // set, and a null type gives false.
    fun fromCategories(): Boolean =
        SpecialOfferType.FREE_ITEM_TO_CHOOSE_IF_BUY_ITEMS_FROM_CATEGORIES == type ||
                SpecialOfferType.FIXED_DISCOUNT_ON_ITEMS_FROM_CATEGORIES == type ||
                SpecialOfferType.FIXED_DISCOUNT_ON_NEXT_ITEM_FROM_CATEGORIES == type ||
                SpecialOfferType.PERCENT_DISCOUNT_ON_ITEMS_FROM_CATEGORIES == type ||
                SpecialOfferType.PERCENT_DISCOUNT_ON_NEXT_ITEM_FROM_CATEGORIES == type

    // Only the two "free item if buy items" types count here; every other type, including plain
    // FREE_ITEM_TO_CHOOSE, gives false.
    fun isTypeSumForConditions(): Boolean =
            SpecialOfferType.FREE_ITEM_TO_CHOOSE_IF_BUY_ITEMS == type || SpecialOfferType.FREE_ITEM_TO_CHOOSE_IF_BUY_ITEMS_FROM_CATEGORIES == type

    // Modes can overlap: INFORMING_AND_AUTOMATIC_ACTION makes both isAutomatic and isInforming
    // true, and a null operatingMode makes all three mode checks false.
    fun isAutomatic(): Boolean = operatingMode == OperationMode.INFORMING_AND_AUTOMATIC_ACTION || operatingMode == OperationMode.AUTOMATIC_ACTION

    fun isInforming(): Boolean = operatingMode == OperationMode.INFORMING || operatingMode == OperationMode.INFORMING_AND_AUTOMATIC_ACTION || operatingMode == OperationMode.INFORMING_AND_PROMO_CODE

    // INFORMING_AND_PROMO_CODE satisfies both this and isInforming.
    fun isPromo(): Boolean = operatingMode == OperationMode.PROMO_CODE || operatingMode == OperationMode.INFORMING_AND_PROMO_CODE

    fun isFreeItemType(): Boolean =
            SpecialOfferType.FREE_ITEM_TO_CHOOSE == type ||
                    SpecialOfferType.FREE_ITEM_TO_CHOOSE_IF_BUY_ITEMS == type ||
                    SpecialOfferType.FREE_ITEM_TO_CHOOSE_IF_BUY_ITEMS_FROM_CATEGORIES == type

    // A null discount counts as 0.0, so a discount type still fails this check unless the amount
    // is positive; for example, FIXED_DISCOUNT_ON_ITEMS with discount null or 0.0 returns false.
    fun isDiscount(): Boolean = (discount ?: 0.0) > 0.0 && (isFixedDiscountType() || isPercentDiscountType())

    // Fixed and percent groups mirror each other constant by constant; a new type usually needs
    // adding to one of these and to any matching shape check below.
    fun isFixedDiscountType(): Boolean =
            SpecialOfferType.FIXED_DISCOUNT_ON_ALL_ORDER == type ||
                    SpecialOfferType.FIXED_DISCOUNT_ON_ITEMS_FROM_CATEGORIES == type ||
                    SpecialOfferType.FIXED_DISCOUNT_ON_ITEMS == type ||
                    SpecialOfferType.FIXED_DISCOUNT_ON_NEXT_ITEM == type ||
                    SpecialOfferType.FIXED_DISCOUNT_ON_NEXT_ITEM_FROM_CATEGORIES == type ||
                    SpecialOfferType.FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_IN_CART == type ||
                    SpecialOfferType.FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_ITEMS == type ||
                    SpecialOfferType.FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_CATEGORIES == type

    fun isPercentDiscountType(): Boolean =
            SpecialOfferType.PERCENT_DISCOUNT_ON_ALL_ORDER == type ||
                    SpecialOfferType.PERCENT_DISCOUNT_ON_ITEMS_FROM_CATEGORIES == type ||
                    SpecialOfferType.PERCENT_DISCOUNT_ON_ITEMS == type ||
                    SpecialOfferType.PERCENT_DISCOUNT_ON_NEXT_ITEM == type ||
                    SpecialOfferType.PERCENT_DISCOUNT_ON_NEXT_ITEM_FROM_CATEGORIES == type ||
                    SpecialOfferType.PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_IN_CART == type ||
                    SpecialOfferType.PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_ITEMS == type ||
                    SpecialOfferType.PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_CATEGORIES == type

    // Disjoint from isMinPriceItemType and isOnItemsType: each discount type belongs to at most
    // one of those three shape groups.
    fun isNextItemType(): Boolean =
            SpecialOfferType.FIXED_DISCOUNT_ON_NEXT_ITEM == type ||
                    SpecialOfferType.FIXED_DISCOUNT_ON_NEXT_ITEM_FROM_CATEGORIES == type ||
                    SpecialOfferType.PERCENT_DISCOUNT_ON_NEXT_ITEM == type ||
                    SpecialOfferType.PERCENT_DISCOUNT_ON_NEXT_ITEM_FROM_CATEGORIES == type

    fun isMinPriceItemType(): Boolean =
            SpecialOfferType.PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_IN_CART == type ||
                    SpecialOfferType.PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_ITEMS == type ||
                    SpecialOfferType.PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_CATEGORIES == type ||
                    SpecialOfferType.FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_IN_CART == type ||
                    SpecialOfferType.FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_ITEMS == type ||
                    SpecialOfferType.FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_CATEGORIES == type

    fun isOnItemsType(): Boolean =
        SpecialOfferType.PERCENT_DISCOUNT_ON_ITEMS_FROM_CATEGORIES == type ||
                SpecialOfferType.PERCENT_DISCOUNT_ON_ITEMS == type ||
                SpecialOfferType.FIXED_DISCOUNT_ON_ITEMS_FROM_CATEGORIES == type ||
                SpecialOfferType.FIXED_DISCOUNT_ON_ITEMS == type

    // Reusable offers still need the online check when limited to a first purchase or a birthday;
    // for example, reuse=true with both flags false returns false.
    fun isNeedToApiCheck(): Boolean = !reuse || firstPurchaseEnabled || useOnlyBirthday

    // Returns the online state to its field defaults, which makes equals and hash treat the offer
    // as never checked.
    fun clearOnlineParameters() {
        apiChecked = false
        onlineOfferError = null
        offerPromoWork = false
    }

    // Copies only the three online fields from fromOffer and leaves the serialized properties
    // untouched; use it to keep check results when a fresh instance replaces an old one.
    fun setOnlineParameters(fromOffer: SpecialOffer) {
        apiChecked = fromOffer.apiChecked
        onlineOfferError = fromOffer.onlineOfferError
        offerPromoWork = fromOffer.offerPromoWork
    }

    // Discount offers report their action ids, and every other offer its condition ids. Because
    // isDiscount needs a positive discount, a discount type with zero discount falls back to
    // condition ids. Returns null when ids is null.
    fun getOfferIds(): Ids? = when {
        isDiscount() -> ids?.action
        else -> ids?.condition
    }

    // Yields an empty list rather than null when ids, action or its items are missing.
    fun getItemsActionIds(): List<Int> = ids?.action?.items ?: listOf()

    // Compares the constructor properties except automaticOldCostForItems, plus dateAvailable,
    // dateExpiration, daysOfWeek, timePeriod and the three online fields.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact runtime class, so an instance of a subclass never equals a
        // SpecialOffer.
        if (other?.javaClass != javaClass) return false

        other as SpecialOffer

        if (id != other.id) return false
        if (dateAvailable != other.dateAvailable) return false
        if (dateExpiration != other.dateExpiration) return false
        if (operatingMode != other.operatingMode) return false
        if (authorizedUsersEnabled != other.authorizedUsersEnabled) return false
        if (workWithPayBonusesEnabled != other.workWithPayBonusesEnabled) return false
        if (accrualBonusesEnabled != other.accrualBonusesEnabled) return false
        if (firstPurchaseEnabled != other.firstPurchaseEnabled) return false
        if (reuse != other.reuse) return false
        if (useOnlyOneTime != other.useOnlyOneTime) return false
        if (fromToSumsItemsFromConditions != other.fromToSumsItemsFromConditions) return false
        if (deliveryMethod != other.deliveryMethod) return false
        if (daysOfWeek != other.daysOfWeek) return false
        if (timePeriod != other.timePeriod) return false
        if (fromSum != other.fromSum) return false
        if (toSum != other.toSum) return false
        if (promoCode != other.promoCode) return false
        if (type != other.type) return false
        if (ids != other.ids) return false
        if (countItemsForCondition != other.countItemsForCondition) return false
        if (countItemsForAction != other.countItemsForAction) return false
        if (oneItemFromConditions != other.oneItemFromConditions) return false
        if (discount != other.discount) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (image != other.image) return false
        if (apiChecked != other.apiChecked) return false
        if (onlineOfferError != other.onlineOfferError) return false
        if (offerPromoWork != other.offerPromoWork) return false
        if (useOnlyBirthday != other.useOnlyBirthday) return false

        return true
    }

    // Covers the same fields as equals in the same order, so equal offers always hash alike. Each
    // step multiplies by 31 and adds the next field's hash, with 0 for null.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (dateAvailable?.hashCode() ?: 0)
        result = 31 * result + (dateExpiration?.hashCode() ?: 0)
        result = 31 * result + (operatingMode?.hashCode() ?: 0)
        result = 31 * result + authorizedUsersEnabled.hashCode()
        result = 31 * result + workWithPayBonusesEnabled.hashCode()
        result = 31 * result + accrualBonusesEnabled.hashCode()
        result = 31 * result + firstPurchaseEnabled.hashCode()
        result = 31 * result + reuse.hashCode()
        result = 31 * result + useOnlyOneTime.hashCode()
        result = 31 * result + fromToSumsItemsFromConditions.hashCode()
        result = 31 * result + deliveryMethod.hashCode()
        result = 31 * result + (daysOfWeek?.hashCode() ?: 0)
        result = 31 * result + (timePeriod?.hashCode() ?: 0)
        result = 31 * result + (fromSum?.hashCode() ?: 0)
        result = 31 * result + (toSum?.hashCode() ?: 0)
        result = 31 * result + (promoCode?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (ids?.hashCode() ?: 0)
        // An Int field is added directly, since its own value serves as its hash.
        result = 31 * result + countItemsForCondition
        result = 31 * result + (countItemsForAction?.hashCode() ?: 0)
        result = 31 * result + oneItemFromConditions.hashCode()
        result = 31 * result + (discount?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + apiChecked.hashCode()
        result = 31 * result + (onlineOfferError?.hashCode() ?: 0)
        result = 31 * result + offerPromoWork.hashCode()
        result = 31 * result + useOnlyBirthday.hashCode()
        return result
    }

    // Parses the String id as a decimal Int, so a non-numeric id or one beyond Int range throws
    // NumberFormatException when the diff machinery reads it.
    override val diffId: Int
        get() = id.toInt()

    // Starts from hashCode, which already includes the online fields, then folds them in once more
    // using the same 31-multiplier scheme. Any change to apiChecked, onlineOfferError or
    // offerPromoWork therefore changes the value.
    override val hash: Int
        get() {
            var result = hashCode()
            result = 31 * result + apiChecked.hashCode()
            result = 31 * result + (onlineOfferError?.hashCode() ?: 0)
            result = 31 * result + offerPromoWork.hashCode()
            return result
        }

    // Lists the constructor properties in declaration order. The online fields and the date and
    // schedule fields are not printed, so two offers that are not equal can give identical
    // strings.
    override fun toString(): String {
        return "SpecialOffer(" +
                "id=$id, " +
                "operatingMode=$operatingMode, " +
                "authorizedUsersEnabled=$authorizedUsersEnabled, " +
                "workWithPayBonusesEnabled=$workWithPayBonusesEnabled, " +
                "accrualBonusesEnabled=$accrualBonusesEnabled, " +
                "firstPurchaseEnabled=$firstPurchaseEnabled, " +
                "reuse=$reuse, " +
                "useOnlyOneTime=$useOnlyOneTime, " +
                "fromToSumsItemsFromConditions=$fromToSumsItemsFromConditions, " +
                "deliveryMethod=$deliveryMethod, " +
                "fromSum=$fromSum, " +
                "toSum=$toSum, " +
                "promoCode=$promoCode, " +
                "type=$type, " +
                "ids=$ids, " +
                "countItemsForCondition=$countItemsForCondition, " +
                "countItemsForAction=$countItemsForAction, " +
                "oneItemFromConditions=$oneItemFromConditions, " +
                "automaticOldCostForItems=$automaticOldCostForItems, " +
                "useOnlyBirthday=$useOnlyBirthday, " +
                "discount=$discount, " +
                "name=$name, " +
                "description=$description, " +
                "image=$image)"
    }
}
