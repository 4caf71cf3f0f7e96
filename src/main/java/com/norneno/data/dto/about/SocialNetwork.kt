/*
 * Exposes per-network links looked up by fixed keys in an optional map, and reports whether any of
 * them is set.
 */
package com.norneno.data.dto.about

import java.io.Serializable
import java.util.HashMap

data class SocialNetwork(var socialNetworks: HashMap<String, String>?) : Serializable {
    val vk: String?
        get() {
            return socialNetworks?.get(KEY_NAME_VK)
        }

    val instagram: String?
        get() {
            return socialNetworks?.get(KEY_NAME_INSTAGRAM)
        }

    val ok: String?
        get() {
            return socialNetworks?.get(KEY_NAME_OK)
        }

    val fb: String?
        get() {
            return socialNetworks?.get(KEY_NAME_FB)
        }

    val isHaveSomeSocial: Boolean
        get() {
            // True when at least one of the four links is non-null and non-empty; a null map
            // yields false.
            return !(vk.isNullOrEmpty() && instagram.isNullOrEmpty() && ok.isNullOrEmpty() && fb.isNullOrEmpty())
        }

    companion object {
        private const val KEY_NAME_FB = "fb"
        private const val KEY_NAME_VK = "vk"
        private const val KEY_NAME_OK = "ok"
        /**
         * Instagram uses key "in", not its full name.
         */
        private const val KEY_NAME_INSTAGRAM = "in"
    }
}
