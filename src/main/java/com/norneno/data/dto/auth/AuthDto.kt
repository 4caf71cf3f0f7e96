/*
 * Holds the details gathered during sign-in or sign-up and passes them between Android components
 * as a Parcelable. Six strings are written first, then gender and delivery type. The Parcel
 * constructor must read them back in exactly that order.
 */
package com.norneno.data.dto.auth

import android.os.Parcel
import android.os.Parcelable
import com.norneno.data.dto.Gender
import com.norneno.presentation.feature.auth.view.CodeDeliveryType
import norneno.core.extensions.ParcelUtils

data class AuthDto(
    var name: String? = null,
    var birthday: String? = null,
    var phone: String? = null,
    var captcha: String? = null,
    var code: String? = null,
    var referralCode: String? = null,
    var gender: Gender? = null,
    var type: CodeDeliveryType? = null
) : Parcelable {
    // Missing or unknown enum names are read back as null
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.run {
            // readString sits inside the try, so the slot is consumed even when valueOf throws,
            // and the next field still reads from the right position.
            try {
                // A null string becomes an empty name, which valueOf rejects, so this path also
                // yields null.
                Gender.valueOf(readString() ?: "")
            } catch (e: Exception) {
                null
            }
        },
        parcel.run {
            try {
                CodeDeliveryType.valueOf(readString() ?: "")
            } catch (e: Exception) {
                null
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(name)
        writeString(birthday)
        writeString(phone)
        writeString(captcha)
        writeString(code)
        writeString(referralCode)
        // ParcelUtils.writeEnum must write something the constructor's readString and valueOf can
        // turn back into the constant.
        ParcelUtils.writeEnum(this, gender)
        ParcelUtils.writeEnum(this, type)
    }

    override fun describeContents(): Int = 0

    /**
     * Android looks up a static field named CREATOR when it unparcels, so the companion object
     * keeps that name.
     */
    companion object CREATOR : Parcelable.Creator<AuthDto> {
        override fun createFromParcel(parcel: Parcel) = AuthDto(parcel)

        override fun newArray(size: Int): Array<AuthDto?> = arrayOfNulls(size)
    }
}
