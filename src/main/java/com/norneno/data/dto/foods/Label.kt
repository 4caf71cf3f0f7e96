/*
 * Holds a named label with text and background colours taken from JSON, and can be passed as a
 * Parcelable or Serializable. The colour getters put '#' in front of the stored strings before
 * parsing them, and fall back to fixed colours when parsing fails.
 */
package com.norneno.data.dto.foods

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Label(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("text_color")
    private val textColor: String,
    @SerializedName("background_color")
    private val bgColor: String
) : Serializable, Parcelable, Cloneable {

    /**
     * Reads in writeToParcel order, and a null string becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty()
    )

    /**
     * Color.parseColor throws IllegalArgumentException on an unparsable value, and that case falls
     * back to black.
     */
    val bgColorInt: Int
        get() = try {
            Color.parseColor("#$bgColor")
        } catch (e: IllegalArgumentException) {
            Color.parseColor("#000000")
        }
    /**
     * Same handling as the background colour, but the fallback is white.
     */
    val textColorInt: Int
        get() = try {
            Color.parseColor("#$textColor")
        } catch (e: IllegalArgumentException) {
            Color.parseColor("#FFFFFF")
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(textColor)
        parcel.writeString(bgColor)
    }

    /**
     * Uses the plain field copy; every field is a read-only val.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Label {
        return super.clone() as Label
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Label> {
        override fun createFromParcel(parcel: Parcel): Label {
            return Label(parcel)
        }

        override fun newArray(size: Int): Array<Label?> {
            return arrayOfNulls(size)
        }
    }

}
