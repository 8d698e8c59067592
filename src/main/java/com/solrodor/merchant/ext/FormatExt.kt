package com.solrodor.merchant.ext

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The number in the DecimalFormat [pattern], e.g. 2.50 with "#.#" gives "2.5".
 */
fun Number.format(pattern: String): String = DecimalFormat(pattern).format(this)

/**
 * These milliseconds as a date in [pattern].
 */
fun Long.formatDate(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(this))
