/*
 * Holds the two strings Gson reads from the "action" and "check" keys, and lets Android pass them
 * between components in a Parcel.
 */
package com.norneno.data.dto.payment

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Url() : Parcelable {
    @SerializedName("action")
    var urlAction: String? = null

    @SerializedName("check")
    var checkAction: String? = null

    /**
     * Reads in the same order writeToParcel writes; swapping either side would put each value into
     * the other field.
     */
    constructor(parcel: Parcel) : this() {
        urlAction = parcel.readString()
        checkAction = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(urlAction)
        parcel.writeString(checkAction)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Url> {
        override fun createFromParcel(parcel: Parcel): Url {
            return Url(parcel)
        }

        override fun newArray(size: Int): Array<Url?> {
            return arrayOfNulls(size)
        }
    }
}
