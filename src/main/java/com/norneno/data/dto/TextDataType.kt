/*
 * Input type of a form field, parsed from JSON strings; note that "bool" maps to BOOLEAN.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

enum class TextDataType {
    @SerializedName("string")STRING,
    @SerializedName("integer")INTEGER,
    @SerializedName("bool")BOOLEAN,
    @SerializedName("phone")PHONE,
    @SerializedName("email")EMAIL
}
