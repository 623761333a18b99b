package ro.cylavel.common

import java.util.Locale

/** Digit grouping for counts and amounts, and amounts read from the server's strings. */
object NumberFormatter {

    /** 1234567 gives "1,234,567". */
    fun format(value: Int): String = String.format(Locale.US, "%,d", value)

    /** Whole amounts without decimals, others with two: 1500.0 gives "1,500", 12.5 gives "12.50". */
    fun format(value: Float): String =
        if (value % 1f == 0f) format(value.toInt()) else String.format(Locale.US, "%,.2f", value)

    /** "12.5" or "12,5" gives 12.5; text that is not a number gives 0. */
    fun parseAmount(value: String?): Float = value?.trim()?.replace(',', '.')?.toFloatOrNull() ?: 0f
}
