package com.norneno.domain.delivery

/** How this build of the app behaves. */
enum class AppMode(val isUzbekEnable: Boolean) {
    /**
     * The only mode, so isUzbekEnable always reads false.
     */
    APP_BUILD_MODE(false)
}
