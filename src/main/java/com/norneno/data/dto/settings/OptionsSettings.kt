/*
 * Holds an optional geolocation-mode flag; null means the key was absent or null.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class OptionsSettings(@SerializedName("geolocation_mode") val geolocationMode: Boolean?)
