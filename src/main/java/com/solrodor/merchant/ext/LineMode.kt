/*
 * Line decoration choices: an underline or a strike-through.
 */
package com.solrodor.merchant.ext

enum class LineMode {
    UnderLine,
    StrikeThrough,
}
