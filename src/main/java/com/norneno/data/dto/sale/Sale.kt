/*
 * Holds a sale's id, name, image and description, and can be built from a SpecialOffer.
 */
package com.norneno.data.dto.sale

import com.norneno.data.dto.specialOffers.SpecialOffer

import java.io.Serializable

data class Sale(val id: String, val name: String, var imageUrl: String?, val description: String) :
    Serializable {
    /**
     * A null name or description becomes empty, while the image may stay null.
     */
    constructor(specialOffer: SpecialOffer) : this(
        specialOffer.id,
        specialOffer.name ?: "",
        specialOffer.image,
        specialOffer.description ?: ""
    )

    var isShowDetail: Boolean = false

}
