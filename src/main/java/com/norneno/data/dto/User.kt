/*
 * Holds order-form data as mutable nullable strings: sender, recipient, discount, promo code,
 * comment and a nested Address. getData and setData map a TextDataModelName key to one field, so
 * form code can read and write by key, and clear resets the form.
 */
package com.norneno.data.dto

import com.norneno.data.dto.address.Address
import com.norneno.data.dto.textdata.TextDataModelName

data class User(var name: String? = null, var phone: String? = null,
                var email: String? = null, var recipientName: String? = null,
                var recipientPhone: String? = null, var discount: String? = null,
                var promoCode: String? = null, var comment: String? = null,
                var address: Address = Address()
) {
    /**
     * Declared in the body, so the data class leaves it out of equals, hashCode, toString and
     * copy.
     */
    var paymentTypeId: String? = null


    /**
     * Swaps in a new Address rather than emptying the old one, so anyone holding the old instance
     * keeps its values. paymentTypeId is left as it is.
     */
    fun clear() {
        name = null
        phone = null
        email = null
        recipientName = null
        recipientPhone = null
        discount = null
        promoCode = null
        comment = null
        address = Address()
    }

    /**
     * A null key, or a key with no branch, yields null. promoCode has no key here.
     */
    fun getData(dataModelName: TextDataModelName?) = when (dataModelName) {
        TextDataModelName.SENDER_NAME -> name
        TextDataModelName.SENDER_PHONE -> phone
        TextDataModelName.SENDER_EMAIL -> email
        TextDataModelName.RECIPIENT_NAME -> recipientName
        TextDataModelName.RECIPIENT_PHONE -> recipientPhone
        TextDataModelName.ZIP_CODE -> address.zipCode
        TextDataModelName.STREET -> address.street
        TextDataModelName.HOUSE -> address.house
        TextDataModelName.BUILDING -> address.building
        TextDataModelName.ENTRANCE -> address.entrance
        TextDataModelName.ENTRANCE_CODE -> address.entranceCode
        TextDataModelName.FLOOR -> address.floor
        TextDataModelName.APARTMENT -> address.apartment
        TextDataModelName.DISCOUNT -> discount
        TextDataModelName.COMMENT -> comment
        TextDataModelName.ADDRESS_LINE_1 -> address.addressLine1
        TextDataModelName.ADDRESS_LINE_2 -> address.addressLine2
        else -> null
    }

    /**
     * Address keys write into the current Address instance, which copy() shares with every copy of
     * this User. Null or unmapped keys are ignored.
     */
    fun setData(dataModelName: TextDataModelName?, value: String) {
        when (dataModelName) {
            TextDataModelName.SENDER_NAME -> name = value
            TextDataModelName.SENDER_PHONE -> phone = value
            TextDataModelName.SENDER_EMAIL -> email = value
            TextDataModelName.RECIPIENT_NAME -> recipientName = value
            TextDataModelName.RECIPIENT_PHONE -> recipientPhone = value
            TextDataModelName.ZIP_CODE -> address.zipCode = value
            TextDataModelName.STREET -> address.street = value
            TextDataModelName.HOUSE -> address.house = value
            TextDataModelName.BUILDING -> address.building = value
            TextDataModelName.ENTRANCE -> address.entrance = value
            TextDataModelName.ENTRANCE_CODE -> address.entranceCode = value
            TextDataModelName.FLOOR -> address.floor = value
            TextDataModelName.APARTMENT -> address.apartment = value
            TextDataModelName.COMMENT -> comment = value
            TextDataModelName.DISCOUNT -> discount = value
            TextDataModelName.ADDRESS_LINE_1 -> address.addressLine1 = value
            TextDataModelName.ADDRESS_LINE_2 -> address.addressLine2 = value
            else -> {
            }
        }
    }
}
