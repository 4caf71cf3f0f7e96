package com.norneno.presentation.base.view.list.listener

/** Told when the menu list starts and stops showing an opened category. */
interface BannerListener {
    fun onShow()
    fun onHide()
}
