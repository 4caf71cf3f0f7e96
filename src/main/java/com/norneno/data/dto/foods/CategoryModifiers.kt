/*
 * Holds one modifier category parsed by Gson from JSON, with its modifiers, whether a choice is
 * required, the select type and the minimum and maximum counts. The same object can be
 * deep-copied, written to and rebuilt from a Parcel, and compared by diff adapters. The Parcel
 * constructor and writeToParcel must read and write the fields in the same order, or values land
 * in the wrong fields.
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable
import com.norneno.presentation.base.adapter.diff.DiffItem
import com.google.gson.annotations.SerializedName

data class CategoryModifiers(
    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: String,

    @SerializedName("modifiers")
    var modifiers: List<Modifier>?,

    @SerializedName("required")
    val isRequired: Boolean,

    @SerializedName("type")
    val selectType: SelectType,

    @SerializedName("minimum")
    val minimumCount: Int,

    @SerializedName("maximum")
    val maximumCount: Int
) : Cloneable, Parcelable,
    DiffItem {

    /**
     * Mirrors the order used by writeToParcel; a null name comes back as an empty string, and an
     * unreadable select type comes back as ALL_ONE.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readNonNullString(),
        parcel.createTypedArrayList(Modifier.CREATOR),
        parcel.readByte() != 0.toByte(),
        parcel.readSelectType(),
        parcel.readInt(),
        parcel.readInt()
    )

    override val diffId: Int get() = id

    /**
     * Diff content checks rely on hashCode, so any field added to equals should also be added to
     * hashCode.
     */
    override val hash: Int get() = hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CategoryModifiers

        if (id != other.id) return false
        if (name != other.name) return false
        // Compares the modifiers in order, so the same modifiers in a different order are unequal
        // even though the summed hash in hashCode matches.
        if (modifiers != other.modifiers) return false
        if (isRequired != other.isRequired) return false
        if (selectType != other.selectType) return false
        if (minimumCount != other.minimumCount) return false
        return maximumCount == other.maximumCount
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        // Sum of the element hashes, independent of the modifiers' order
        result = 31 * result + (modifiers?.sumOf { it.hashCode() } ?: 0)
        result = 31 * result + isRequired.hashCode()
        result = 31 * result + selectType.hashCode()
        result = 31 * result + minimumCount
        result = 31 * result + maximumCount
        return result
    }

    /**
     * super.clone copies fields shallowly, so the modifiers are replaced with cloned Modifier
     * objects so that the copy shares no Modifier instances with the original.
     */
    public override fun clone() = (super.clone() as CategoryModifiers).apply {
        modifiers = modifiers?.map { it.clone() }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeTypedList(modifiers)
        parcel.writeByte(if (isRequired) 1 else 0)
        // Stored by enum name and read back through SelectType.valueOf in readSelectType.
        parcel.writeString(selectType.name)
        parcel.writeInt(minimumCount)
        parcel.writeInt(maximumCount)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CategoryModifiers> {
        private fun Parcel.readNonNullString() = this.readString() ?: ""

        /**
         * Any exception, such as a name that matches no constant, falls back to ALL_ONE instead of
         * failing the unparcel.
         */
        private fun Parcel.readSelectType() =
            try {
                SelectType.valueOf(this.readNonNullString())
            } catch (e: Exception) {
                SelectType.ALL_ONE
            }

        override fun createFromParcel(parcel: Parcel) = CategoryModifiers(parcel)

        override fun newArray(size: Int) = arrayOfNulls<CategoryModifiers?>(size)
    }
}
