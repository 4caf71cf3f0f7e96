/*
 * Three settings colors kept as strings; though they are declared non-null, Gson leaves a property
 * null when its key is missing.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class ColorScheme(
    @SerializedName("side_menu_background_color") val sideMenuBackgroundColor: String,
    @SerializedName("side_menu_icons_and_titles_color") val sideMenuTextColor: String,
    @SerializedName("main_color") val mainColor: String)
