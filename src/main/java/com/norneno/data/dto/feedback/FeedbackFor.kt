/*
 * Feedback audience; lowerName gives the constant's name in lowercase, for example "client".
 */
package com.norneno.data.dto.feedback

enum class FeedbackFor {
    ALL, CLIENT;

    val lowerName: String
        get() = name.lowercase()
}
