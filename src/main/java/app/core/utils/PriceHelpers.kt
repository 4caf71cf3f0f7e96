/*
 * Wrappers that pass price and cost text to PriceFormatter, plus a zero test with a 0.001
 * tolerance.
 */
package app.core.utils

import app.common.extensions.PriceFormatter
import java.math.BigDecimal
import kotlin.math.abs

fun formatPrice(value: Number): String = PriceFormatter.formatPrice(value)

/**
 * Both formatPrice forms would otherwise compile to the same static JVM signature.
 */
@JvmName("formatPriceOf")
fun Number.formatPrice(): String = PriceFormatter.formatPrice(this)

fun Double.formatCost(round: Int = PriceFormatter.DEFAULT_ROUND, stripTrailingZeros: Boolean = true): String =
    PriceFormatter.format(this, round, stripTrailingZeros)

// All decimals of the value, none rounded away.
fun Double.priceFormatWithoutRoundingToString(): String =
    PriceFormatter.format(this, BigDecimal.valueOf(this).stripTrailingZeros().scale().coerceAtLeast(0))

/**
 * The bound is strict: 0.0009 counts as zero, 0.001 does not.
 */
fun isZero(value: Double): Boolean = abs(value) < 0.001
