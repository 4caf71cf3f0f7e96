/*
 * Defines the address form's view contract: loading states, field items, result callbacks and
 * prefilling from an existing address.
 */
package com.norneno.presentation.feature.address.view

import com.norneno.data.dto.TextData
import com.norneno.data.dto.address.Address
import com.norneno.presentation.base.view.LoadingView

interface AddressDetailsContract : LoadingView {

    fun setItems(items: List<TextData>)

    fun setCallbacks(addressSuccess: (Address) -> Unit, addressFailure: (String) -> Unit)

    fun fillFields(address: Address)

}
