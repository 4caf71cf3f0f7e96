/*
 * Parcelable holder for two parts read by Gson, a Url and a D3SField, so they can be passed
 * between Android components. writeToParcel and the Parcel constructor must handle url first and
 * fields second, in the same order. CREATOR rebuilds each instance through that constructor.
 */
package com.norneno.data.dto.payment

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class D3S() : Parcelable {

    @SerializedName("urls")
    var url: Url? = null
    @SerializedName("fields")
    var fields: D3SField? = null

    constructor(parcel: Parcel) : this() {
        url = parcel.readParcelable(Url::class.java.classLoader)
        fields = parcel.readParcelable(Field::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(url, flags)
        parcel.writeParcelable(fields, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<D3S> {
        override fun createFromParcel(parcel: Parcel): D3S {
            return D3S(parcel)
        }

        override fun newArray(size: Int): Array<D3S?> {
            return arrayOfNulls(size)
        }
    }

}
