/*
 * Lists the kinds of saved address. Each constant carries an icon drawable, and descriptionInt
 * gives the string resource for its label. The SerializedName values are the lowercase keys that
 * Gson reads and writes for each constant.
 */
package com.norneno.data.dto.address

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.google.gson.annotations.SerializedName

enum class AddressType(@DrawableRes val iconRes: Int) {
    @SerializedName("home") HOME(R.drawable.ic_house),
    @SerializedName("work") WORK(R.drawable.ic_case),
    @SerializedName("parents") PARENTS(R.drawable.ic_family),
    @SerializedName("children") CHILDREN(R.drawable.ic_footprint),
    @SerializedName("friends") FRIENDS(R.drawable.ic_party),
    @SerializedName("country_house") COUNTRY_HOUSE(R.drawable.ic_house_tree),
    @SerializedName("hotel") HOTEL(R.drawable.ic_hotel),
    @SerializedName("other") OTHER(R.drawable.ic_mappin);

    /**
     * The when has no else branch and covers every constant, so a new constant will not compile
     * until it gets a string here.
     */
    @get:StringRes
    val descriptionInt get() = when (this) {
        HOME          -> R.string.address_type_home
        WORK          -> R.string.address_type_work
        PARENTS       -> R.string.address_type_parents
        CHILDREN      -> R.string.address_type_kids
        FRIENDS       -> R.string.address_type_friends
        COUNTRY_HOUSE -> R.string.address_type_country_house
        HOTEL         -> R.string.address_type_hotel
        OTHER         -> R.string.address_type_other
    }
}
