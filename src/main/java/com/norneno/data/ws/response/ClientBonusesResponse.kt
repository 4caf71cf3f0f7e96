/*
 * Answer whose data is a list of bonus reports.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.bonuses.BonusReport

class ClientBonusesResponse : BaseResponse<List<BonusReport>>()
