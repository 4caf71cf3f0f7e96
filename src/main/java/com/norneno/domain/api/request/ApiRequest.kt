package com.norneno.domain.api.request

/** Callbacks of one request; [type] is the response class the answer is parsed into. */
class ApiRequest<T>(val type: Class<T>) {

    /**
     * Set only through onSuccess and onError; a second call replaces the earlier block.
     */
    var success: ((T) -> Unit)? = null
        private set
    var error: ((String) -> Unit)? = null
        private set
    var cacheEnabled: Boolean = true
        private set

    fun onSuccess(block: (T) -> Unit) {
        success = block
    }

    fun onError(block: (String) -> Unit) {
        error = block
    }

    fun setCacheEnabled(enabled: Boolean) {
        cacheEnabled = enabled
    }

    companion object {
        /**
         * Lets ApiRequest<Foo>() be written without passing Foo::class.java.
         */
        inline operator fun <reified T> invoke(): ApiRequest<T> = ApiRequest(T::class.java)
    }
}
