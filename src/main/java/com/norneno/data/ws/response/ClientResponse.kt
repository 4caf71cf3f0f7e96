/*
 * Answer whose data is a single client record.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.Client

class ClientResponse : BaseResponse<Client>()
