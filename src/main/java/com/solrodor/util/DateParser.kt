package com.solrodor.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 服务端时间字符串的解析
 */
object DateParser {
    private const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    /** "yyyy-MM-dd HH:mm:ss" 转毫秒；无法解析时为 0 */
    @JvmStatic
    fun toMillis(time: String?): Long {
        if (time.isNullOrEmpty()) return 0L
        return try {
            SimpleDateFormat(PATTERN, Locale.CHINA).parse(time)?.time ?: 0L
        } catch (e: ParseException) {
            0L
        }
    }
}
