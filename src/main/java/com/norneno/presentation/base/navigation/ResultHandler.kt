package com.norneno.presentation.base.navigation

import app.common.ui.base.fragment.BaseFragment

fun BaseFragment.handleResult(key: String, listener: ResultListener) =
        FSResultHandler.handleResult(key, this, listener)

fun BaseFragment.setResult(key: String, data: Any) =
    FSResultHandler.setResult(key, data)
