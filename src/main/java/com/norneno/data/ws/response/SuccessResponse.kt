/*
 * Reply with an untyped payload whose success means only that no error was parsed.
 */
package com.norneno.data.ws.response

class SuccessResponse : BaseResponse<Any>() {

    val isSuccess: Boolean
        get() = error == null

    companion object {

        /**
         * Builds an empty instance whose error is null, so isSuccess is true without any server
         * reply.
         */
        fun success(): SuccessResponse = SuccessResponse()

    }
}
