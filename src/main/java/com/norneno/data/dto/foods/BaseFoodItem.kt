/*
 * Base for food items that holds a serialized quantity, which outside code can change only through
 * these methods.
 */
package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName

abstract class BaseFoodItem {
    @SerializedName("count")
    var count: Int = 0
        private set

    fun clearCount() {
        count = 0
    }

    open fun decCount() {
        // Decrementing stops at zero; subclasses may override this.
        if (count > 0) count--
    }

    fun incCount() {
        count++
    }

    fun setFoodCount(count: Int) {
        this.count = count
    }
}
