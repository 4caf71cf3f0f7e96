/*
 * Builds and returns a new TextDataManager on every call instead of sharing one instance.
 */
package com.norneno.presentation.feature.auth.view

import com.norneno.domain.managers.TextDataManager

internal object ModelProvider : () -> TextDataManager {
    override operator fun invoke(): TextDataManager = TextDataManager()
}
