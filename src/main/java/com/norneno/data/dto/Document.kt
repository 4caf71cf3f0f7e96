/*
 * A plain pair of nullable id and link strings, with no Gson name annotations.
 */
package com.norneno.data.dto

data class Document(
    val id: String?,
    val link: String?
)
