/*
 * Holds the "splitted" string list and "glued" string that Gson maps, and writes them to and reads
 * them from an Android Parcel.
 */
package com.norneno.data.dto.sale

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SaleWorkTime(
    @SerializedName("splitted") val splitted: List<String>?,
    @SerializedName("glued") val glued: String?
): Parcelable {
    /**
     * Reads the list, then the string, matching writeToParcel's order; a null list written there
     * comes back null from createStringArrayList.
     */
    constructor(parcel: Parcel) : this(
            parcel.createStringArrayList(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(splitted)
        parcel.writeString(glued)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SaleWorkTime> {
        override fun createFromParcel(parcel: Parcel): SaleWorkTime {
            return SaleWorkTime(parcel)
        }

        override fun newArray(size: Int): Array<SaleWorkTime?> {
            return arrayOfNulls(size)
        }
    }
}
