package com.norneno.presentation.base.navigation

/**
 * A fragment transaction in the back stack: the screen key and whether the fragment was added over the
 * previous one or replaced it. Its text form is the back-stack entry's name.
 */
data class TransactionInfo(val screenKey: String, val type: Type) {

    enum class Type { ADD, REPLACE }

    override fun toString() = "$screenKey@$type"

    companion object {
        fun fromString(text: String): TransactionInfo {
            // The last '@' splits the text, so a key may contain '@'. "menu@ADD" gives ("menu",
            // ADD). Text without '@' throws, and so does an unknown type name.
            val at = text.lastIndexOf('@')
            return TransactionInfo(text.substring(0, at), Type.valueOf(text.substring(at + 1)))
        }
    }
}
