/*
 * Carries two nullable flags, for accrual and for withdrawal of bonuses, and makes them Parcelable
 * so Android can pass the item through a Parcel.
 */
package com.norneno.data.dto.bonuses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Информация о начислении и списании бонусов
 *
 * @property accrual - признак начисления бонусов
 * @property withdraw - признак списания бонусов
 */
data class BonusItem(
    @SerializedName("accrual") var accrual: Boolean?,
    @SerializedName("withdraw") var withdraw: Boolean?
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them, and a stored null stays null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    )

    /**
     * writeValue keeps nulls, so a missing flag survives the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(accrual)
        parcel.writeValue(withdraw)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BonusItem> {
        override fun createFromParcel(parcel: Parcel): BonusItem = BonusItem(parcel)

        override fun newArray(size: Int): Array<BonusItem?> = arrayOfNulls(size)
    }
}
