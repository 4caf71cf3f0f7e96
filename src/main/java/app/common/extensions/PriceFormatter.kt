/*
 * Formats numbers as price text and rounds doubles half-up. Both go through BigDecimal built from
 * the number's decimal text, so a Double is rounded by the digits it prints rather than by its
 * binary value.
 */
package app.common.extensions

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

// Price text: grouped digits, at most `round` decimals.
object PriceFormatter {
    const val DEFAULT_ROUND = 2

    fun format(value: Number, round: Int = DEFAULT_ROUND, stripTrailingZeros: Boolean = true): String {
        val scale = round.coerceAtLeast(0)
        // With the default stripping, round 2 gives the pattern "#,##0.##", so 1234.5 prints as
        // "1,234.5"; without stripping, "#,##0.00" prints "1,234.50". Separators come from the
        // default locale.
        val decimals = if (scale == 0) "" else "." + (if (stripTrailingZeros) "#" else "0").repeat(scale)
        // Rounding happens here, half-up, before DecimalFormat sees the value, so 1.005 becomes
        // 1.01. NaN or an infinity has no decimal text and throws NumberFormatException.
        val amount = BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP)
        return DecimalFormat("#,##0$decimals", DecimalFormatSymbols.getInstance()).format(amount)
    }

    fun formatDecimal(value: Number): String = format(value)

    fun formatPrice(value: Number): String = format(value)

    fun formatInt(value: Number): String = format(value, 0)

    fun formatAmount(value: Number): String = format(value)
}

/**
 * BigDecimal.valueOf goes through the double's shortest text, so 2.675 rounds to 2.68; a negative
 * roundNumber counts as 0.
 */
fun Double.roundPrice(roundNumber: Int = PriceFormatter.DEFAULT_ROUND): Double =
    BigDecimal.valueOf(this).setScale(roundNumber.coerceAtLeast(0), RoundingMode.HALF_UP).toDouble()

@JvmName("roundPriceOf")
fun roundPrice(value: Double): Double = value.roundPrice()
