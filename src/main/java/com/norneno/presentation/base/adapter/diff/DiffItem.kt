package com.norneno.presentation.base.adapter.diff

/** List item for DiffUtil: [diffId] tells the item, [hash] its content. */
interface DiffItem {
    /**
     * An equal [diffId] means the same item. A different [hash] then means its content changed.
     */
    val diffId: Int
    val hash: Int
}
