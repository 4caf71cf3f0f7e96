/*
 * Wraps a list of day strings and sends it through a Parcel as a plain string list.
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable

data class DaysOfWeek(
    val days: List<String>
) : Parcelable {
    /**
     * A null list read from the Parcel becomes an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList() ?: emptyList()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(days)
    }

    companion object CREATOR : Parcelable.Creator<DaysOfWeek> {
        override fun createFromParcel(parcel: Parcel) = DaysOfWeek(parcel)

        override fun newArray(size: Int) = arrayOfNulls<DaysOfWeek>(size)
    }
}
