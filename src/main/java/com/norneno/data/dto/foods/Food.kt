/*
 * Holds one food item parsed from JSON through Gson field names and passes it between Android
 * components as a Parcelable. A chosen parameter is tracked by its list position. A per-parameter
 * counter map, keyed by that parameter's id, backs parameterCount and the inc/dec helpers, so the
 * count reported follows whichever parameter is currently chosen. Parcel reading in the secondary
 * constructor mirrors writeToParcel field by field, including the inherited scheduling and
 * visibility fields and the selection state.
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseIntArray

import com.norneno.data.dto.BaseNomenclature
import com.norneno.data.dto.Image
import com.norneno.data.dto.bonuses.BonusItem
import com.norneno.data.dto.sale.SaleWorkTime
import com.norneno.presentation.base.view.list.adapter.DrawerController
import com.google.gson.annotations.SerializedName

import norneno.core.extensions.ParcelUtils

data class Food(
    var index: Int = 0,
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("parameters")
    var parameters: List<FoodParameter>? = null,
    @SerializedName("category_id")
    var categoryId: Int = 0,
    @SerializedName("description")
    val description: String = "",
    @SerializedName("options")
    val options: FoodOptions? = null,
    @SerializedName("popular_sort")
    val popularSort: Int = 0,
    @SerializedName("images")
    var image: Image? = null,
    @SerializedName("labels_ids")
    var labelsId: List<Int>? = null,
    @SerializedName("cart_settings")
    val cartSettings: CartSettings? = null,
    @SerializedName("bonuses_settings")
    val bonuses: BonusItem? = null,
    @SerializedName("published")
    private val published: Boolean = true

) : Parcelable, BaseNomenclature(), DrawerController {

    var fuzzyDistance: Int = 0
    var labels: MutableList<Label> = mutableListOf()

    /**
     * Maps a parameterId to its counter; keys that were never set read as 0 because
     * SparseIntArray.get defaults to 0.
     */
    private var parameterCountArray = SparseIntArray()

    var modifierCount: Int = 0

    var chosenParameterPosition: Int = 0
    val chosenParameter: FoodParameter
        get() {
            // Clamps the stored position into the list range and writes it back, e.g. position 5
            // with 3 parameters becomes 2 and position -1 becomes 0; parameters must be non-null
            // here.
            if (chosenParameterPosition < 0) chosenParameterPosition = 0
            if (chosenParameterPosition >= parameters!!.size) chosenParameterPosition = parameters!!.size - 1
            return parameters!![chosenParameterPosition]
        }
    val chosenParameterId: Int
        get() = chosenParameter.parameterId

    fun clearParameterCount() {
        parameterCountArray.clear()
    }

    fun incParameterCount() {
        // An id not seen before reads as 0, so the first call stores 1.
        val count = parameterCountArray.get(chosenParameterId) + 1
        parameterCountArray.put(chosenParameterId, count)
    }

    fun decParameterCount() {
        var count = parameterCountArray.get(chosenParameterId)
        // Keeps the counter from going below zero; a missing or zero entry is left as it is.
        if (count > 0) {
            count -= 1
            parameterCountArray.put(chosenParameterId, count)
        }
    }

    fun isAnyParameterHaveModifier(): Boolean = parameters?.any { it.isHaveModifiers } ?: false

    fun isChosenParameterWithModifiers(): Boolean = chosenParameter.modifiersCount > 0

    override fun getUniqueParameter(): Int = id

    fun setChosenParameter(value: FoodParameter) {
        // indexOf compares with equals, so an equal copy also matches; a value not in the list
        // leaves the position unchanged.
        val index = parameters!!.indexOf(value)
        if (index >= 0) this.chosenParameterPosition = index
    }

    var parameterCount: Int
        get() = parameterCountArray.get(chosenParameterId)
        set(value) {
            parameterCountArray.put(chosenParameterId, value)
        }

    val isPublished: Boolean
        get() {
            // An item with published false is hidden whatever the inherited isItVisible check
            // returns.
            return if (!published) false
            else this.isItVisible()
        }

    val isOnlyInforming: Boolean
        get() {
            return options?.onlyInforming ?: false
        }

    /**
     * Reads values in exactly the order writeToParcel writes them; changing the order on one side
     * shifts and corrupts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.createTypedArrayList(FoodParameter),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.createBooleanArray()?.let { FoodOptions(it[0], it[1], it[2]) },
        parcel.readInt(),
        parcel.readParcelable(Image::class.java.classLoader),
        parcel.createIntArray()?.toList(),
        parcel.readParcelable(CartSettings::class.java.classLoader),
        parcel.readParcelable(BonusItem::class.java.classLoader),
        parcel.readByte() != 0.toByte()
    ) {
        // Inherited fields and fields outside the primary constructor come after the
        // primary-constructor values in the parcel.
        dateAvailable = ParcelUtils.readDate(parcel)
        dateExpiration = ParcelUtils.readDate(parcel)
        daysOfWeek = parcel.readParcelable(DaysOfWeek::class.java.classLoader)
        timePeriod = parcel.readParcelable(SaleWorkTime::class.java.classLoader)
        hideForDistrictsIds = parcel.createIntArray()?.toList()
        hideForPickupsIds = parcel.createIntArray()?.toList()
        modifierCount = parcel.readInt()
        labels = parcel.createTypedArrayList(Label) ?: mutableListOf()
        chosenParameterPosition = parcel.readInt()
        parameterCountArray = ParcelUtils.readSparseArray(parcel)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(index)
            writeInt(id)
            writeString(name)
            writeTypedList(parameters)
            writeInt(categoryId)
            writeString(description)
            // Options travel as a three-element boolean array in recommend, hideCostIfZero,
            // onlyInforming order, which the constructor unpacks by index; null options writes a
            // null array and reads back as null.
            writeBooleanArray(options?.run { booleanArrayOf(recommend, hideCostIfZero, onlyInforming) })
            writeInt(popularSort)
            writeParcelable(image, flags)
            // A null labelsId is written as an empty array, so it comes back as an empty list
            // rather than null.
            writeIntArray(labelsId?.toIntArray() ?: intArrayOf())
            writeParcelable(cartSettings, flags)
            writeParcelable(bonuses, flags)
            writeByte((if (published) 1 else 0).toByte())
            ParcelUtils.writeDate(parcel, dateAvailable)
            ParcelUtils.writeDate(parcel, dateExpiration)
            writeParcelable(daysOfWeek, flags)
            writeParcelable(timePeriod, flags)
            writeIntArray(hideForDistrictsIds?.toIntArray())
            writeIntArray(hideForPickupsIds?.toIntArray())
            writeInt(modifierCount)
            writeTypedList(labels)
            writeInt(chosenParameterPosition)
            // Writing the counts lets parameterCount return the same per-parameter values after
            // the item is restored.
            ParcelUtils.writeSparseArray(parcel, parameterCountArray)
        }
    }

    companion object CREATOR : Parcelable.Creator<Food> {
        override fun createFromParcel(parcel: Parcel): Food {
            return Food(parcel)
        }

        override fun newArray(size: Int): Array<Food?> {
            return arrayOfNulls(size)
        }
    }

}
