/*
 * Dialog entry data; tag defaults to null and dismissDialog defaults to true.
 */
package com.norneno.data.dto

data class DialogModel(
    val title: String?,
    val tag: String? = null,
    val clickListener: (() -> Unit)?,
    val dismissDialog: Boolean = true
)
