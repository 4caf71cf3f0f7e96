/*
 * Holds the theme configuration that Gson reads from JSON, with each property bound by
 * @SerializedName to a snake_case key such as radius_blur or side_menu_icons_and_titles_bold.
 */
package com.norneno.data.dto.settings

import com.norneno.data.dto.ActivityField
import com.google.gson.annotations.SerializedName

/**
 * Non-nullable properties have no defaults, and Gson skips Kotlin null checks, so a missing key
 * can still leave a String null or an Int zero.
 */
data class ThemeSettings(
    @SerializedName("default_image") val defaultImage: String,
    @SerializedName("background_image") val backgroundImage: String,
    @SerializedName("field_of_activity") val fieldOfActivity: ActivityField?,
    @SerializedName("side_menu_icons_and_titles_bold") val boldTextSideMenu: Boolean,
    @SerializedName("color_scheme") val colorScheme: ColorScheme?,
    @SerializedName("radius_blur") val radiusBlur: Int,
    @SerializedName("logo") val logoImage: String,
    @SerializedName("name") val themeName: String?,
    @SerializedName("auto_change") val autoChangeTheme: Boolean?,
    @SerializedName("template") val template: Template?,
    @SerializedName("bottom_menu_icons_and_titles_bold") val bottomMenuBold: Boolean?,
    @SerializedName("bottom_menu_titles_show") val bottomMenuShowTitles: Boolean?
)
