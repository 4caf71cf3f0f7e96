/*
 * A location list entry that Android components pass as a Parcelable, written and read field by
 * field.
 */
package com.norneno.data.dto.locations

import android.os.Parcel
import android.os.Parcelable

data class LocationModel(
  val modelId: String,
  val modelType: LocationModelType,
  val iconResId: Int,
  val name: String
) : Parcelable {
  /**
   * Reads the fields in the order writeToParcel writes them. A null string becomes empty, and an
   * empty or unknown type name makes valueOf throw.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString() ?: "",
    LocationModelType.valueOf(parcel.readString() ?: ""),
    parcel.readInt(),
    parcel.readString() ?: ""
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(modelId)
    // The enum is stored by its name, so renaming a LocationModelType constant breaks reading
    // parcels written before the rename.
    parcel.writeString(modelType.name)
    parcel.writeInt(iconResId)
    parcel.writeString(name)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * The companion is named CREATOR so Kotlin emits the static CREATOR field that Parcelable needs.
   */
  companion object CREATOR : Parcelable.Creator<LocationModel> {
    override fun createFromParcel(parcel: Parcel): LocationModel {
      return LocationModel(parcel)
    }

    override fun newArray(size: Int): Array<LocationModel?> {
      return arrayOfNulls(size)
    }
  }
}
