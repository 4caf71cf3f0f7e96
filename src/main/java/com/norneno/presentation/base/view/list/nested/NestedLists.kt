/*
 * Contracts for items that hold a child list and optionally a parent list, either of which may be
 * null.
 */
package com.norneno.presentation.base.view.list.nested

interface HasChildList<T> {
    fun getChildList(): List<T>?
}

interface HasParentList<P, T> : HasChildList<T> {
    val uniqueParameter: Int
    val isCustom: Boolean
    fun getParentList(): List<P>?
}
