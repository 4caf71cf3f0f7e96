package com.norneno.presentation.base.view.list.group

/** Place of an item in its group of the list; its name is kept in the item view's tag. */
enum class ViewTagDefaults {
    /**
     * The tag holds the constant's name, so renaming it changes the tag values that are compared.
     */
    ALONE
}
