/*
 * Genders that Gson maps from man and woman, each carrying a string resource id for its label.
 */
package com.norneno.data.dto

import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.google.gson.annotations.SerializedName

enum class Gender(final val hintRes: Int) {
    @SerializedName("man")
    MAN(R.string.gender_man),
    @SerializedName("woman")
    WOMAN(R.string.gender_woman)
}
