/*
 * Parcelable pair of Field lists that Gson reads under the success and fail keys. The Parcel
 * constructor reads both lists back with Field's CREATOR, in the order writeToParcel wrote them.
 */
package com.norneno.data.dto.payment

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class D3SField() : Parcelable {
    @SerializedName("success")
    var successFields: List<Field>? = null
    @SerializedName("fail")
    var failFields: List<Field>? = null

    constructor(parcel: Parcel) : this() {
        // A list written as null comes back as null, so an absent list survives the round trip.
        successFields = parcel.createTypedArrayList(Field)
        failFields = parcel.createTypedArrayList(Field)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(successFields)
        parcel.writeTypedList(failFields)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<D3SField> {
        override fun createFromParcel(parcel: Parcel): D3SField {
            return D3SField(parcel)
        }

        override fun newArray(size: Int): Array<D3SField?> {
            return arrayOfNulls(size)
        }
    }

}
