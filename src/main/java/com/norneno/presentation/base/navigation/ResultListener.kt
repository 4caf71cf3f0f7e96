/*
 * Callback through which FSResultHandler hands a stored result to a screen.
 */
package com.norneno.presentation.base.navigation

interface ResultListener {
    fun onResult(result: Any)
}
