package app.core.data.prefs

import app.core.data.cache.CacheManager
import com.norneno.data.dto.ActivityField
import com.norneno.data.dto.bonuses.BonusesSettings
import app.core.storage.prefs.OrderPreferences as OrderStore

/** Auth, bonus and theme questions, answered from [OrderStore] and the session in [CacheManager]. */
object AuthStorage {

    /** `AuthStorage.OrderPreferences` spelling. */
    val OrderPreferences: OrderStore
        get() = OrderStore

    fun getOrderType(): ActivityField? = OrderStore.iconType

    /** Brand colour from the theme, without '#'. */
    fun getColorHex(): String? = OrderStore.getPrimaryColorName()?.removePrefix("#")

    fun isAuthorized(): Boolean = CacheManager.isAuthorized()

    fun getBonusesSettings(): BonusesSettings? = OrderStore.getBonusesSettings()

    fun isBonusesEnabled(): Boolean = OrderStore.isBonusesEnabled()

    fun isReferralEnabled(): Boolean = OrderStore.isReferralEnabled()

    /**
     * Needs the programme on and reports shown; missing settings give false.
     */
    fun isBonusesScreenEnabled(): Boolean = isBonusesEnabled() && getBonusesSettings()?.showReports == true

    /** Bonuses are accrued on an order paid partly with bonuses. */
    fun isAccrualWithBonusPaymentAllowed(): Boolean = getBonusesSettings()?.ruleSettings?.accrual?.withdraw == true

    /**
     * A missing or zero itemsPercent means no accrual, even with bonuses on.
     */
    fun isBonusAccrualEnabled(): Boolean =
        isBonusesEnabled() && (getBonusesSettings()?.ruleSettings?.accrual?.itemsPercent ?: 0.0) > 0
}
