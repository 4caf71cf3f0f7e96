/*
 * Parcelable success flag and status text for one result entry, read by Gson. toString renders it
 * as "Success: true Status: ...".
 */
package com.norneno.data.dto.payment

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Field() : Parcelable {
    @SerializedName("success")
    var success: Boolean? = null
    @SerializedName("status")
    var status: String? = null

    constructor(parcel: Parcel) : this() {
        // writeValue records the value's type, so a null success reads back as null, and the safe
        // cast keeps the field nullable.
        success = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        status = parcel.readString()
    }

    override fun toString(): String {
        return "Success: $success Status: $status"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order must match the Parcel constructor: success first, then status.
        parcel.writeValue(success)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Field> {
        override fun createFromParcel(parcel: Parcel): Field {
            return Field(parcel)
        }

        override fun newArray(size: Int): Array<Field?> {
            return arrayOfNulls(size)
        }
    }

}
