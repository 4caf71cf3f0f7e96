/*
 * Holds an untyped location object and extends ForeignResponse instead of BaseResponse.
 */
package com.norneno.data.ws.response

class GeoResponse(var locationObject: Any? = null) : ForeignResponse<GeoResponse>()
