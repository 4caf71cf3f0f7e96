// Stand-in for input-mask-android (com.redmadrobot), which no registry here serves: the members the app calls, doing the real masking.
package com.redmadrobot.inputmask.model

/** A text with the caret's position in it. */
data class CaretString(val string: String, val caretPosition: Int)
