/*
 * Keeps the chosen branch as JSON values that are written only on save(). Setters change just the
 * in-memory value, so callers that change it, such as AppSettings, must call save() afterwards.
 * The getters derive mode, phone, time zone and formats from the stored country, city, district
 * and pickup point.
 */
package app.core.data.prefs

import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.PickupMode
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.Country
import com.norneno.data.dto.locations.District
import java.util.TimeZone
import app.core.data.settings.AppSettings as SettingsStore

/** The chosen branch: country, city, district or pickup point and the delivery/pickup mode. [save] writes them. */
object BranchPreferences : PreferenceStore("branch_preferences") {

    private const val KEY_LAST_UPDATE = "last_update_time"
    private const val DEFAULT_DATE_FORMAT = "dd.MM.yyyy"
    /**
     * Optional plus sign followed by 10 to 15 digits.
     */
    private const val DEFAULT_PHONE_PATTERN = "\\+?\\d{10,15}"

    /**
     * writeOnSet is false, so assigning this does not persist it until save().
     */
    var country: Country? by json("country", Country::class.java, false)
    var city: City? by json("city", City::class.java, false)
    var district: District? by json("district", District::class.java, false)
    var pickupAddress: PickupAddress? by json("pickup_address", PickupAddress::class.java, false)
    var pickupMode: PickupMode? by json("pickup_mode", PickupMode::class.java, false)

    /** Zone of the chosen country. */
    val zone: String?
        get() = country?.zone

    /**
     * The country's own date format wins; dd.MM.yyyy is used when there is none.
     */
    val dateFormat: String
        get() = country?.format?.date ?: DEFAULT_DATE_FORMAT

    /** `BranchPreferences.AppSettings` spelling. */
    val AppSettings: SettingsStore
        get() = SettingsStore

    /**
     * Writes only the values that were read or set since the store was opened. A value that was
     * never touched is left as it is in the file.
     */
    fun save() = writeAll()

    fun currentCountry(): Country? = country

    fun currentCity(): City? = city

    /**
     * The property city already compiles to getCity(), so this function needs another JVM name;
     * the same holds for the two below.
     */
    @JvmName("cityOrNull")
    fun getCity(): City? = city

    @JvmName("districtOrNull")
    fun getDistrict(): District? = district

    @JvmName("pickupAddressOrNull")
    fun getPickupAddress(): PickupAddress? = pickupAddress

    /**
     * Only an explicit PICKUP counts as pickup, so a null mode means delivery.
     */
    fun isDelivery(): Boolean = pickupMode != PickupMode.PICKUP

    fun isDeliveryMode(): Boolean = isDelivery()

    /**
     * Needs a country and a city, plus either a district or a pickup point.
     */
    fun isLocationChosen(): Boolean = country != null && city != null && (district != null || pickupAddress != null)

    /**
     * Falls back to the device zone when the city has none. Java's TimeZone gives GMT for an
     * unknown id.
     */
    fun getTimeZone(): TimeZone = city?.timeZone?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()

    /**
     * The country's rule wins. The default pattern is returned only when withDefault is set,
     * otherwise null.
     */
    fun getValidationPattern(withDefault: Boolean): String? =
        country?.phoneRule?.regularExpression ?: if (withDefault) DEFAULT_PHONE_PATTERN else null

    fun getMaskPattern(): String? = country?.phoneRule?.mask

    /**
     * The phone follows the mode: the district's phone for delivery, the pickup point's phone
     * otherwise.
     */
    fun getPhone(): String? = if (isDelivery()) district?.phone else pickupAddress?.phone

    fun getBonusName(): String = country?.bonusCurrency?.text ?: ""

    /**
     * 0 when no time has been stored.
     */
    fun getLastUpdateTime(): Int = prefs.getInt(KEY_LAST_UPDATE, 0)

    /** Seconds since 1970 when the branch data was last stored. */
    fun setLastUpdateTime(seconds: Int) = prefs.edit().putInt(KEY_LAST_UPDATE, seconds).apply()
}
