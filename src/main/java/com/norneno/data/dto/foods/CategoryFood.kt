/*
 * Menu category that can nest subcategories and hold foods, exposing both through the nested-list
 * interfaces and giving the base nomenclature type its identity and custom flag.
 */
package com.norneno.data.dto.foods

import com.norneno.data.dto.BaseNomenclature
import com.norneno.presentation.base.view.list.nested.HasChildList
import com.norneno.presentation.base.view.list.nested.HasParentList
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/*
    parentId = 0 - главная категория, иначе вложенная
 */
data class CategoryFood(
    @SerializedName("id") val id: Int,
    var index: Int,
    @SerializedName("parent_id") val parentId: Int,
    @SerializedName("name") val name: String,
    @SerializedName("foods") var foods: MutableList<Food>?,
    @SerializedName("subCategories") var subCategories: MutableList<CategoryFood>?,
    @SerializedName("published") val published: Boolean = true,
    var customCategory: Boolean = false
) : BaseNomenclature(), Serializable, HasChildList<Food>, HasParentList<CategoryFood, Food> {

    /**
     * Uses the category id as the unique parameter.
     */
    override val uniqueParameter: Int
        get() = id

    /**
     * Reports custom status from customCategory, which defaults to false and has no SerializedName
     * annotation.
     */
    override val isCustom: Boolean
        get() = customCategory

    /**
     * Example: a parentId of 0 gives true, and a parentId of 5 gives false.
     */
    fun isNotExistsParent() = parentId == 0

    /**
     * Subcategories serve as the parent list and foods as the child list; either may be null.
     */
    override fun getParentList() = subCategories

    override fun getChildList() = foods
}
