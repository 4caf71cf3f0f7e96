/*
 * Layout templates that Gson matches by their serialized names, each holding a string resource for
 * its hint.
 */
package com.norneno.data.dto.settings

import androidx.annotation.StringRes

import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.google.gson.annotations.SerializedName

enum class Template(@StringRes val hintRes: Int) {
    @SerializedName("bottom_menu")
    MENU_BOTTOM(R.string.developer_template_bottom_menu),
    @SerializedName("side_menu")
    SIDE_MENU(R.string.developer_template_side_menu)
}
