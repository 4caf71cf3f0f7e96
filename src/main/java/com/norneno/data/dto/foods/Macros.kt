/*
 * Holds a food item's four nutrition values as nullable strings that Gson fills from JSON keys, on
 * top of BaseFoodItem. setParams replaces all four at once and returns the same object so calls
 * can chain. ifMacros parses the strings to tell whether any value is nonzero.
 */
package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName

open class Macros : BaseFoodItem() {
    @SerializedName("proteins")
    var proteins: String? = null

    @SerializedName("carbohydrates")
    var carbohydrates: String? = null

    @SerializedName("fats")
    var fats: String? = null

    @SerializedName("calories")
    var calories: String? = null

    // True when at least one value is present and not zero
    fun ifMacros(): Boolean {
        if (!proteins.isNullOrEmpty()
            && proteins.orEmpty().toDouble() != 0.0
        ) return true

        if (!fats.isNullOrEmpty()
            && fats.orEmpty().toDouble() != 0.0
        ) return true

        if (!carbohydrates.isNullOrEmpty()
            && carbohydrates.orEmpty().toDouble() != 0.0
        ) return true

        return !(calories.isNullOrEmpty()
            || calories.orEmpty().toDouble() == 0.0)

    }

    /**
     * Any argument left out becomes null and clears that field.
     */
    fun setParams(
        proteins: String? = null, fats: String? = null,
        carbohydrates: String? = null, calories: String? = null
    ): Macros {
        this.proteins = proteins
        this.fats = fats
        this.carbohydrates = carbohydrates
        this.calories = calories
        return this
    }

    fun getMacros() = this
}
