/*
 * Holds four cart feature flags from JSON and is Parcelable: each flag is written as one byte, 1
 * or 0, and read back in the same order through CREATOR; clone gives a field-by-field copy.
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CartSettings(
    @SerializedName("minimum_sum") val minimumSum: Boolean,
    @SerializedName("discount") val discount: Boolean,
    @SerializedName("free_delivery") val freeDelivery: Boolean,
    @SerializedName("modifiers_multiplier") val modifiersMultiplier: Boolean
) : Parcelable, Cloneable {

    // Reads the flags in the same order as writeToParcel writes them
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    /**
     * The byte order here must match the secondary constructor; reordering either side swaps flags
     * when unparceling.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (minimumSum) 1 else 0)
        parcel.writeByte(if (discount) 1 else 0)
        parcel.writeByte(if (freeDelivery) 1 else 0)
        parcel.writeByte(if (modifiersMultiplier) 1 else 0)
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): CartSettings {
        // Object.clone copies the four Boolean fields, which are immutable values, so no deeper
        // copying is needed.
        return super.clone() as CartSettings
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * It is named CREATOR so the Android Parcelable machinery can find it; newArray returns an
     * array of nulls for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<CartSettings> {
        override fun createFromParcel(parcel: Parcel): CartSettings {
            return CartSettings(parcel)
        }

        override fun newArray(size: Int): Array<CartSettings?> {
            return arrayOfNulls(size)
        }
    }
}
