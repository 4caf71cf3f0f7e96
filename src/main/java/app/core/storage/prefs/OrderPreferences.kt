/*
 * A singleton PreferenceStore called "order_preferences" that writes flags and strings through
 * edit()...apply() and keeps the server's theme, options and regional settings as JSON-backed
 * delegated properties. Most getters read those settings through null-safe chains and turn a
 * missing link into false, null or an empty list, so they are safe to ask before the settings have
 * arrived. Some answers come from other stores: login state from CacheManager, the branch half of
 * the bottom-bar rule from BranchPreferences, and the section from the AppSettings subdomain.
 */
package app.core.storage.prefs

import app.core.data.cache.CacheManager
import app.core.data.prefs.BranchPreferences
import app.core.data.prefs.PreferenceStore
import app.core.data.settings.AppSettings
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.ActivityField
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.bonuses.BonusesSettings
import com.norneno.data.dto.settings.OptionsSettings
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.dto.settings.ThemeSettings
import com.norneno.domain.App

/** App and order settings: versions, push token, the server's theme, options and regional settings, order flags. */
object OrderPreferences : PreferenceStore("order_preferences") {

    private const val KEY_FIRST_START = "first_start"
    private const val KEY_NEED_UPDATE = "need_update"
    private const val KEY_VERSION = "saved_version"
    private const val KEY_BUILD = "saved_build"
    private const val KEY_PUSH_TOKEN = "push_token"
    private const val KEY_CUTLERY = "cutlery"
    private const val KEY_CONTACTLESS = "contactless_service"
    private const val KEY_NOT_CALL_BACK = "not_call_back"
    private const val KEY_EDIT_ALLOWED = "edit_allowed"

    /**
     * The three settings objects are private; callers reach them only through the setters below
     * and the values derived from them.
     */
    private var theme: ThemeSettings? by json("theme_settings", ThemeSettings::class.java)
    private var options: OptionsSettings? by json("options_settings", OptionsSettings::class.java)
    private var regional: RegionalSettings? by json("regional_settings", RegionalSettings::class.java)

    fun setIsFirstStart(value: Boolean) = prefs.edit().putBoolean(KEY_FIRST_START, value).apply()

    fun setIsNeedUpdate(value: Boolean) = prefs.edit().putBoolean(KEY_NEED_UPDATE, value).apply()

    fun getSavedVersion(): String? = prefs.getString(KEY_VERSION, null)

    fun setSavedVersion(version: String?) = prefs.edit().putString(KEY_VERSION, version).apply()

    /**
     * Returns 0 when no build has been saved yet, so any real build number compares as newer.
     */
    fun getSavedBuild(): Int = prefs.getInt(KEY_BUILD, 0)

    fun setSavedBuild(build: Int) = prefs.edit().putInt(KEY_BUILD, build).apply()

    fun setPushToken(token: String) = prefs.edit().putString(KEY_PUSH_TOKEN, token).apply()

    fun setThemeSettings(settings: ThemeSettings?) {
        theme = settings
    }

    fun getThemeSettings(): ThemeSettings? = theme

    fun setOptionsSettings(settings: OptionsSettings?) {
        options = settings
    }

    fun setRegionalSettings(settings: RegionalSettings?) {
        regional = settings
    }

    val regionalSettings: RegionalSettings?
        get() = regional

    @JvmName("regionalSettingsOrNull")
    fun getRegionalSettings(): RegionalSettings? = regional

    val bonusesSettings: BonusesSettings?
        get() = regional?.bonusesSettings

    @JvmName("bonusesSettingsOrNull")
    fun getBonusesSettings(): BonusesSettings? = bonusesSettings

    /**
     * The comparison with true turns missing regional settings, missing bonus settings or a null
     * enable into false.
     */
    fun isBonusesEnabled(): Boolean = bonusesSettings?.enable == true

    /**
     * Referral also needs bonuses on; for example, enable true with referralEnable null gives
     * false.
     */
    fun isReferralEnabled(): Boolean = isBonusesEnabled() && bonusesSettings?.referralEnable == true

    /** Whether the regional settings have a field of this name. */
    fun isFieldVisible(name: String): Boolean = regional?.fields?.any { it.name == name } == true

    /**
     * Keeps only fields matching both the group and required, in server order. With no regional
     * settings or no field list, the result is an empty list.
     */
    fun getRequiredFields(group: PersonalFields): List<String> =
        regional?.fields.orEmpty().filter { it.group == group && it.required }.map { it.name }

    /**
     * Any null step in the chain, from regional down to showTitleMenu, gives false.
     */
    val specialOffersEnabled: Boolean
        get() = regional?.info?.options?.specialOfferOptions?.showTitleMenu == true

    val restaurantName: String
        get() = App.getInstance().getString(R.string.app_name)

    fun getPrimaryColorName(): String? = theme?.colorScheme?.mainColor

    /**
     * An empty image string is treated like a missing one and returns null.
     */
    fun getDefaultImageUrl(): String? = theme?.defaultImage?.takeIf { it.isNotEmpty() }

    val iconType: ActivityField?
        get() = theme?.fieldOfActivity

    fun isLoggedIn(): Boolean = CacheManager.isAuthorized()

    /**
     * The flow is off when options are not loaded or geolocationMode is null.
     */
    fun isAddressFlowEnabled(): Boolean = options?.geolocationMode == true

    /** The bottom navigation bar shows once a branch is chosen and the user is logged in. */
    fun hasBottomNavBar(): Boolean = BranchPreferences.isLocationChosen() && isLoggedIn()

    /** The bottom navigation bar has its own basket item. */
    fun isBasketButtonHidden(): Boolean = hasBottomNavBar()

    fun getSection(): String = AppSettings.getSubdomain()

    /**
     * Defaults to true when nothing has been stored under the key.
     */
    var isEditAllowed: Boolean
        get() = prefs.getBoolean(KEY_EDIT_ALLOWED, true)
        set(value) = prefs.edit().putBoolean(KEY_EDIT_ALLOWED, value).apply()

    fun setCutlery(value: Boolean) = prefs.edit().putBoolean(KEY_CUTLERY, value).apply()

    fun setContactlessService(value: Boolean) = prefs.edit().putBoolean(KEY_CONTACTLESS, value).apply()

    fun setNotCallBack(value: Boolean) = prefs.edit().putBoolean(KEY_NOT_CALL_BACK, value).apply()
}
