/*
 * Describes a priced add-on with an id, name and cost that also carries Macros values and an
 * inherited count. It travels through Parcel, with the constructor reading fields in the same
 * order writeToParcel writes them. getCalculatedPrice lowers the cost by percentage special offers
 * taken from a FoodParameter.
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable
import app.common.extensions.roundPrice
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Modifier(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("cost")
    val cost: Double = 0.0
) : Macros(), Cloneable, Parcelable, Serializable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readDouble()
    ) {
        // The reads must mirror writeToParcel: count, then proteins, fats, carbohydrates and
        // calories. setParams takes its arguments in that same order, so swapping one read would
        // move a value into the wrong field.
        setFoodCount(parcel.readInt())
        setParams(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
    }

    val calculatedOldPrice: Double
        get() = cost

    fun getCalculatedPrice(parameter: FoodParameter, useOriginalPrice: Boolean = false): Double {
        return if (useOriginalPrice) cost else {
            // Only offers flagged showInOldPrice count, and each takes its percentage of the full
            // cost. Offers of 10 and 5 on a cost of 200 give 200 - 20 - 10 = 170, and offers
            // totalling over 100 percent give 0.0.
            val calculatedSpecialOffers = parameter.specialOffers.filter { it.showInOldPrice }
            val discount = calculatedSpecialOffers.sumByDouble { cost * it.discountAmount / 100 }
            val price = cost - discount
            if (price < 0) 0.0 else price.roundPrice()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Modifier

        if (id != other.id) return false
        if (name != other.name) return false
        if (cost != other.cost) return false
        // Count takes part in equality and in hashCode, so the same modifier with different counts
        // is unequal, while sameWithModifier compares only id.
        if (count != other.count) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + cost.hashCode()
        result = 31 * result + count
        return result
    }

    fun modifierDescription(position: Int): String {
        var displayText = "$position. $name"
        // Position 2, name Cheese and count 3 give "2. Cheese * 3", and a count of 1 or less
        // leaves out the multiplier.
        if (count > 1) displayText = "$displayText * $count"
        return displayText
    }

    fun sameWithModifier(modifier: Modifier): Boolean = modifier.id == id
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeDouble(cost)
        parcel.writeInt(count)
        parcel.writeString(proteins)
        parcel.writeString(fats)
        parcel.writeString(carbohydrates)
        parcel.writeString(calories)
    }

    /**
     * Object.clone makes a shallow copy of every field.
     */
    public override fun clone(): Modifier {
        return super.clone() as Modifier
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Modifier> {
        override fun createFromParcel(parcel: Parcel): Modifier {
            return Modifier(parcel)
        }

        override fun newArray(size: Int): Array<Modifier?> {
            return arrayOfNulls(size)
        }
    }

}
