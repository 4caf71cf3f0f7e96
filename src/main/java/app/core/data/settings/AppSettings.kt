package app.core.data.settings

import app.core.data.prefs.BranchPreferences
import app.core.data.prefs.PreferenceStore
import app.core.storage.prefs.OrderPreferences
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.PickupMode
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.Country
import com.norneno.data.dto.locations.District

/** Branch settings as the screens ask for them; the chosen branch itself is kept in [BranchPreferences]. */
object AppSettings : PreferenceStore("app_settings") {

    private const val KEY_SUBDOMAIN = "subdomain"

    fun getSavedCountry(): Country? = BranchPreferences.country

    fun getSavedCity(): City? = BranchPreferences.city

    fun getSavedDistrict(): District? = BranchPreferences.district

    fun saveCountry(country: Country?) {
        BranchPreferences.country = country
        // save() stores every branch value held in memory, not only this one.
        BranchPreferences.save()
    }

    fun saveCity(city: City?) {
        BranchPreferences.city = city
        BranchPreferences.save()
    }

    fun saveDistrict(district: District?) {
        BranchPreferences.district = district
        BranchPreferences.save()
    }

    fun getSavedZone(): String? = BranchPreferences.zone

    fun getCity(): City? = BranchPreferences.city

    fun getDistrict(): District? = BranchPreferences.district

    fun getPickupAddress(): PickupAddress? = BranchPreferences.pickupAddress

    /**
     * Never null: no mode chosen gives DELIVERY.
     */
    fun getPickupMode(): PickupMode? = if (isPickupSelected()) PickupMode.PICKUP else PickupMode.DELIVERY

    /**
     * No mode chosen counts as delivery, so this stays false until pickup is chosen.
     */
    fun isPickupSelected(): Boolean = !BranchPreferences.isDelivery()

    fun isDeliverySelected(): Boolean = BranchPreferences.isDelivery()

    val isPickupMode: Boolean
        get() = isPickupSelected()

    /** The city has no pickup points. */
    fun isOnlyDelivery(): Boolean = getCity()?.let { it.pickupAddresses.isNullOrEmpty() } ?: false

    /** The city has no delivery districts. */
    fun isOnlyPickup(): Boolean = getCity()?.let { it.districts.isNullOrEmpty() } ?: false

    /** Branch of the chosen pickup point when [byMode] and pickup is chosen, otherwise of the district. */
    fun getBranchId(byMode: Boolean): Int? =
        if (byMode && isPickupSelected()) getPickupAddress()?.branchId else getDistrict()?.branchId

    /**
     * Follows the chosen mode.
     */
    val branchId: Int?
        get() = getBranchId(true)

    /**
     * Always follows the mode, unlike getBranchId(false).
     */
    fun getChainId(): Int? = if (isPickupSelected()) getPickupAddress()?.chainId else getDistrict()?.chainId

    val cityId: Int?
        get() = getCity()?.id

    /** The phone mask of the country, when the regional settings ask for it or [force]. */
    fun getPhoneMask(force: Boolean): String? =
        if (force || OrderPreferences.regionalSettings?.info?.options?.phoneMask == true) BranchPreferences.getMaskPattern() else null

    fun getDatePattern(): String = BranchPreferences.dateFormat

    fun getDateFormatPattern(): String = BranchPreferences.dateFormat

    /** No pickup point of the city has coordinates. */
    fun isMapHidden(): Boolean = getCity()?.pickupAddresses?.none { it.isInitedCoordinates() } ?: true

    /**
     * With no city the map counts as hidden, so there is no route.
     */
    fun isRouteEnabled(): Boolean = !isMapHidden()

    fun getSubdomain(): String = prefs.getString(KEY_SUBDOMAIN, null) ?: ""
}
