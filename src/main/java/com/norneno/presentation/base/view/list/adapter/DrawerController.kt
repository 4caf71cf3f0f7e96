/*
 * A contract with one method that returns an Int.
 */
package com.norneno.presentation.base.view.list.adapter

interface DrawerController {
    fun getUniqueParameter(): Int
}
