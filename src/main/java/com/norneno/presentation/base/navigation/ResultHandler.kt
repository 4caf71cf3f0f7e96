/*
 * BaseFragment shortcuts to the shared FSResultHandler, with the fragment itself as the lifecycle
 * owner. setResult ignores which fragment calls it.
 */
package com.norneno.presentation.base.navigation

import app.common.ui.base.fragment.BaseFragment

fun BaseFragment.handleResult(key: String, listener: ResultListener) =
        FSResultHandler.handleResult(key, this, listener)

fun BaseFragment.setResult(key: String, data: Any) =
    FSResultHandler.setResult(key, data)

/** Lambda form of [handleResult], as the screens pass it. */
fun BaseFragment.handleResult(key: String, listener: (Any) -> Unit) =
    handleResult(key, object : ResultListener {
        override fun onResult(result: Any) = listener(result)
    })
