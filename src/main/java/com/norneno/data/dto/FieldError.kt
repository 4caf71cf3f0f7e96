/*
 * Per-field error values that Gson reads from JSON and that Android can pass between components as
 * a Parcelable. The parcel constructor must read the fields in the same order that writeToParcel
 * writes them.
 */
package com.norneno.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import norneno.core.extensions.ParcelUtils

data class FieldError(
    @SerializedName("name")
    val name: String?,
    @SerializedName("date_of_birth")
    val dateOfBirth: String?,
    @SerializedName("gender")
    val gender: Gender?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        try {
            Gender.valueOf(parcel.readString() ?: "")
        } catch (e: Exception) {
            null
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Keep this order (name, date of birth, gender) to match the parcel constructor.
        parcel.writeString(name)
        parcel.writeString(dateOfBirth)
        ParcelUtils.writeEnum(parcel, gender)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FieldError> {
        override fun createFromParcel(parcel: Parcel): FieldError {
            return FieldError(parcel)
        }

        override fun newArray(size: Int): Array<FieldError?> {
            return arrayOfNulls(size)
        }
    }
}
