/*
 * The two map providers, each paired with a string key.
 */
package com.norneno.data.dto

enum class TypeMaps(name: String) {
    GOOGLE_MAP("googleMap"),
    YANDEX_MAP("yandexMap")
}
