// Stand-in for input-mask-android (com.redmadrobot), which no registry here serves: the members the app calls, doing the real masking.
package com.redmadrobot.inputmask.helper

import com.redmadrobot.inputmask.model.CaretString

/**
 * A mask in the library's format: `[...]` holds value places (`0` digit, `9` optional digit, `A` letter,
 * `a` optional letter, `_` letter or digit, `-` optional letter or digit), `{...}` fixed characters that
 * are part of the extracted value, anything else fixed characters that are only shown.
 */
class Mask(format: String) {

    class Result(val formattedText: CaretString, val extractedValue: String, val complete: Boolean)

    private sealed class Place {
        class Value(val accepts: (Char) -> Boolean, val optional: Boolean) : Place()
        class Fixed(val char: Char, val extracted: Boolean) : Place()
    }

    private val places: List<Place> = parse(format)

    fun apply(text: CaretString, autocomplete: Boolean): Result {
        val input = text.string
        val formatted = StringBuilder()
        val extracted = StringBuilder()
        var i = 0
        var p = 0
        while (p < places.size && i < input.length) {
            when (val place = places[p]) {
                is Place.Fixed -> {
                    if (input[i] == place.char) i++
                    formatted.append(place.char)
                    if (place.extracted) extracted.append(place.char)
                    p++
                }
                is Place.Value -> {
                    val c = input[i]
                    when {
                        place.accepts(c) -> {
                            formatted.append(c)
                            extracted.append(c)
                            i++
                            p++
                        }
                        place.optional -> p++
                        else -> i++
                    }
                }
            }
        }
        if (autocomplete && i >= input.length && input.isNotEmpty()) {
            while (p < places.size) {
                val place = places[p] as? Place.Fixed ?: break
                formatted.append(place.char)
                if (place.extracted) extracted.append(place.char)
                p++
            }
        }
        val complete = places.drop(p).none { it is Place.Value && !it.optional }
        // The caret is always put at the end of the formatted text, whereas the library keeps it
        // where the user was typing.
        return Result(CaretString(formatted.toString(), formatted.length), extracted.toString(), complete)
    }

    private companion object {
        fun parse(format: String): List<Place> {
            val places = mutableListOf<Place>()
            var block: Char? = null
            for (c in format) {
                when {
                    block == null && (c == '[' || c == '{') -> block = c
                    block == '[' && c == ']' || block == '{' && c == '}' -> block = null
                    block == '[' -> places.add(valuePlace(c))
                    block == '{' -> places.add(Place.Fixed(c, true))
                    else -> places.add(Place.Fixed(c, false))
                }
            }
            return places
        }

        /**
         * An unknown character inside square brackets becomes a shown fixed character here, where
         * the library rejects the format with an error.
         */
        fun valuePlace(c: Char): Place = when (c) {
            '0' -> Place.Value(Char::isDigit, false)
            '9' -> Place.Value(Char::isDigit, true)
            'A' -> Place.Value(Char::isLetter, false)
            'a' -> Place.Value(Char::isLetter, true)
            '_' -> Place.Value(Char::isLetterOrDigit, false)
            '-' -> Place.Value(Char::isLetterOrDigit, true)
            else -> Place.Fixed(c, false)
        }
    }
}
