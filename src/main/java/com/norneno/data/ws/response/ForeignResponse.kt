package com.norneno.data.ws.response

/** An answer of an outside service (not the restaurant's backend). */
open class ForeignResponse<T>
