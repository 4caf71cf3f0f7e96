/*
 * Holds one address that Gson fills from JSON using the serialized names, that newInstance builds
 * from a GeoAddress, or that setData fills field by field, and that is passed between Android
 * components as a Parcelable. The parcel constructor reads values in exactly the order
 * writeToParcel writes them, so the two must change together. addressString and isComplete ask
 * OrderPreferences which fields are visible or required. isComplete checks those requirements
 * against getUserAddressAsMap, so its keys are serialized names such as city_id rather than
 * property names.
 */
package com.norneno.data.dto.address

import android.os.Parcel
import android.os.Parcelable
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.geolocation.GeoAddress
import com.norneno.data.dto.textdata.TextDataModelName
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import app.core.storage.prefs.OrderPreferences
import app.common.extensions.ResourceUtils

data class Address(
        @SerializedName("id")
        var id: Int? = null,

        @SerializedName("city_id")
        var cityId: Int? = null,

        @SerializedName("zip_code")
        var zipCode: String? = null,

        @SerializedName("name")
        var name: String? = null,

        @SerializedName("type")
        var type: AddressType? = null,

        @SerializedName("street")
        var street: String? = null,

        @SerializedName("house")
        var house: String? = null,

        @SerializedName("building")
        var building: String? = null,

        @SerializedName("entrance")
        var entrance: String? = null,

        @SerializedName("entrance_code")
        var entranceCode: String? = null,

        @SerializedName("floor")
        var floor: String? = null,

        @SerializedName("apartment")
        var apartment: String? = null,

        var action: String? = null,

        @SerializedName("address_id")
        var addressId: Int? = null,

        @SerializedName("address_line_1")
        var addressLine1: String? = null,

        @SerializedName("address_line_2")
        var addressLine2: String? = null,

        @SerializedName("latitude")
        var latitude: String? = null,

        @SerializedName("longitude")
        var longitude: String? = null
) : Parcelable {

    /**
     * Builds a one-line label from a single source, using the first that applies: addressLine1,
     * then addressLine2, then street and house.
     */
    val addressString: String
        get() {
            var address = ""
            // A line is used only if it is non-empty and OrderPreferences shows its field;
            // otherwise the next source is tried.
            if (!addressLine1.isNullOrEmpty() && OrderPreferences.isFieldVisible("address_line_1")) {
                address += addressLine1
            } else if (!addressLine2.isNullOrEmpty() && OrderPreferences.isFieldVisible("address_line_2")) {
                address += addressLine2
            } else {
                // House is appended only when street is set, so street "Lenina" with house "5"
                // gives "Lenina, 5", and a null street gives "" even when house is set.
                street?.let {
                    address += it
                    house?.let { address += ", $it" }
                }
            }
            return address
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Int ids go through writeValue so that null survives the round trip, and type is stored
     * as its enum name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeValue(id)
            writeValue(cityId)
            writeString(zipCode)
            writeString(name)
            writeString(type?.name)
            writeString(street)
            writeString(house)
            writeString(building)
            writeString(entrance)
            writeString(entranceCode)
            writeString(floor)
            writeString(apartment)
            writeString(action)
            writeValue(addressId)
            writeString(addressLine1)
            writeString(addressLine2)
            writeString(latitude)
            writeString(longitude)
        }
    }


    companion object CREATOR : Parcelable.Creator<Address> {

        override fun createFromParcel(parcel: Parcel): Address {
            return Address(parcel)
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }

        // значение, записанное через writeValue, или null
        private fun Parcel.readNullableInt(): Int? = readValue(Int::class.java.classLoader) as? Int

        /**
         * A null or unknown name makes valueOf throw, and that is caught here, so the type comes
         * back as null.
         */
        private fun Parcel.readAddressType(): AddressType? = try {
            AddressType.valueOf(readString() ?: "")
        } catch (e: Exception) {
            null
        }

        // создание адреса из геоадреса
        fun newInstance(geoAddress: GeoAddress): Address = Address(
                zipCode = geoAddress.zipCode,
                street = geoAddress.street,
                house = geoAddress.house,
                building = geoAddress.building,
                apartment = geoAddress.apartment,
                addressLine1 = geoAddress.addressLine1,
                longitude = geoAddress.longitude,
                latitude = geoAddress.latitude,
        )
    }

    /**
     * Each read must match the write at the same position in writeToParcel; a mismatch shifts
     * every later field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readNullableInt(),
            parcel.readNullableInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readAddressType(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readNullableInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    /**
     * Returns false as soon as a required field is absent from the serialized map, and returns
     * true when the required list is empty.
     */
    fun isComplete(): Boolean {
        val fields = OrderPreferences.getRequiredFields(PersonalFields.ADDRESS)
        val addressMap = getUserAddressAsMap()

        println(fields)
        println(addressMap)

        for (field in fields) {
            // Gson leaves null properties out of the map, and getUserAddressAsMap drops empty
            // ones, so a missing key means the field is unset.
            val value = addressMap.entries.find { it.key == field }?.value ?: return false
            if (value.isEmpty()) {
                return false
            }
        }
        return true
    }

    fun getData(name: TextDataModelName?): String? {
        return when (name) {
            TextDataModelName.ADDRESS_NAME -> this.name
            // An unset type is shown as the HOME description.
            TextDataModelName.ADDRESS_TYPE -> ResourceUtils.getString((type ?: AddressType.HOME).descriptionInt)
            TextDataModelName.STREET -> street
            TextDataModelName.HOUSE -> house
            TextDataModelName.BUILDING -> building
            TextDataModelName.ENTRANCE -> entrance
            TextDataModelName.ENTRANCE_CODE -> entranceCode
            TextDataModelName.FLOOR -> floor
            TextDataModelName.APARTMENT -> apartment
            TextDataModelName.ZIP_CODE -> zipCode
            TextDataModelName.ADDRESS_LINE_1 -> addressLine1
            TextDataModelName.ADDRESS_LINE_2 -> addressLine2
            else -> null
        }
    }

    fun setData(name: TextDataModelName?, value: String) {
        when (name) {
            TextDataModelName.ADDRESS_NAME -> this.name = value
            // Maps the displayed text back to an enum by comparing it with each type's localized
            // description; text that matches none becomes HOME.
            TextDataModelName.ADDRESS_TYPE -> type = AddressType.values().find { value == ResourceUtils.getString(it.descriptionInt) }
                    ?: AddressType.HOME
            TextDataModelName.STREET -> street = value
            TextDataModelName.HOUSE -> house = value
            TextDataModelName.BUILDING -> building = value
            TextDataModelName.ENTRANCE -> entrance = value
            TextDataModelName.ENTRANCE_CODE -> entranceCode = value
            TextDataModelName.FLOOR -> floor = value
            TextDataModelName.APARTMENT -> apartment = value
            TextDataModelName.ZIP_CODE -> zipCode = value
            TextDataModelName.ADDRESS_LINE_1 -> addressLine1 = value
            TextDataModelName.ADDRESS_LINE_2 -> addressLine2 = value
            // The coordinates can be set here, but getData returns null for these names through
            // its else branch.
            TextDataModelName.LATITUDE -> latitude = value
            TextDataModelName.LONGITUDE -> longitude = value
            else -> return
        }
    }

    fun getUserAddressAsMap(): Map<String, String> {
        // Serializes to JSON and reads it back into a raw map, so keys are the SerializedName
        // values, action keeps its property name, and numbers come back as Double, so an id of 5
        // becomes "5.0".
        val map = (Gson().fromJson(Gson().toJson(this), HashMap<String, String>()::class.java) as HashMap<*, *>)
        val result = LinkedHashMap<String, String>()
        for ((key, value) in map) {
            // Empty strings are left out, so callers see a field as missing whether it was null or
            // "".
            if (value.toString().isNotEmpty()) {
                result[key as String] = value.toString()
            }
        }
        return result
    }

    /**
     * True only when both coordinates are non-empty strings; their format is not checked.
     */
    fun isInitCoordinates(): Boolean = !longitude.isNullOrEmpty() && !latitude.isNullOrEmpty()
}
