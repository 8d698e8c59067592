package com.solrodor.utils

/**
 * 字符串判空
 */
object StringUtils {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !isEmpty(text)

    /**
     * True when the text holds something to show: not null, not blank.
     */
    @JvmStatic
    fun isAvailable(text: CharSequence?): Boolean = !text.isNullOrBlank()

    /**
     * True when the text can be used as input: not null, not blank.
     */
    @JvmStatic
    fun isSafeString(text: CharSequence?): Boolean = !text.isNullOrBlank()
}
