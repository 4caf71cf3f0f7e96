/*
 * Carries one special offer (name, count, discount amount, type and old-price flag) across Parcel
 * boundaries. writeToParcel writes the five fields in a fixed order, and the Parcel constructor
 * reads them back in that same order. The enum is sent by name and the flag as 1 or 0, and CREATOR
 * exposes the constructor to the platform.
 */
package com.norneno.data.dto.cart

import android.os.Parcel
import android.os.Parcelable

data class CartSpecialOffer(
	val name: String,
	val forCount: Int,
	val discountAmount: Double,
	val type: CartSpecialOfferType,
	val showInOldPrice: Boolean
) : Parcelable, Cloneable {
	/**
	 * Reads must follow the write order exactly; a null name comes back as an empty string.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readString() ?: "",
		parcel.readInt(),
		parcel.readDouble(),
		// A missing or unknown type name falls back to a fixed discount
		try {
			CartSpecialOfferType.valueOf(parcel.readString()!!)
		} catch (e: Exception) {
			CartSpecialOfferType.DISCOUNT_FIXED
		},
		parcel.readInt() == 1
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(name)
		parcel.writeInt(forCount)
		parcel.writeDouble(discountAmount)
		parcel.writeString(type.name)
		// A Boolean is written as an int, so the constructor reads it back with readInt() == 1.
		parcel.writeInt(if (showInOldPrice) 1 else 0)
	}

	@Throws(CloneNotSupportedException::class)
	public override fun clone(): CartSpecialOffer {
		return super.clone() as CartSpecialOffer
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<CartSpecialOffer> {
		override fun createFromParcel(parcel: Parcel): CartSpecialOffer {
			return CartSpecialOffer(parcel)
		}

		override fun newArray(size: Int): Array<CartSpecialOffer?> {
			return arrayOfNulls(size)
		}
	}
}
