/*
 * Answer whose data is a list of the client's addresses.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.address.Address

class AddressesResponse : BaseResponse<List<Address>>()
