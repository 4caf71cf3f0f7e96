/*
 * Parcelable holder for three optional image URLs (portrait, landscape, original). Gson fills it
 * from JSON; the parcel constructor and writeToParcel carry it between Android components in the
 * same field order.
 */
package com.norneno.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Image(
        @SerializedName("portrait") val portrait: String? = null,
        @SerializedName("landscape") val landscape: String? = null,
        @SerializedName("original") val original: String? = null) : Parcelable {

    /**
     * Reads must follow the order writeToParcel writes them; a null read comes back as an empty
     * string.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "")

    /**
     * Picks original, then portrait, then landscape, skipping null or empty values; original ""
     * and portrait "p.jpg" gives "p.jpg".
     */
    val originalImage: String?
        get() = when {
            !original.isNullOrEmpty() -> original
            !portrait.isNullOrEmpty() -> portrait
            else -> landscape
        }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(portrait)
        writeString(landscape)
        writeString(original)
    }

    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel) = Image(parcel)

        override fun newArray(size: Int): Array<Image?> = arrayOfNulls(size)
    }
}
