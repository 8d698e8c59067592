/*
 * Text style choices: normal, bold, italic, or bold plus italic.
 */
package com.solrodor.merchant.ext

enum class TextStyleMode {
    Normal,
    Bold,
    Italic,
    BoldItalic,
}
