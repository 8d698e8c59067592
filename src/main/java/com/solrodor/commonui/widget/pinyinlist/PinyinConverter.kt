package com.solrodor.commonui.widget.pinyinlist

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

/**
 * The pinyin of a text: each Chinese character as its (first) reading, lower case without tones,
 * joined without spaces; other characters kept as they are, in lower case. "北京" gives "beijing".
 */
class PinyinConverter {

    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    fun convert(text: String?): String {
        if (text == null) return ""
        val out = StringBuilder()
        for (c in text) {
            val readings = try {
                net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format)
            } catch (e: Exception) {
                null
            }
            if (readings.isNullOrEmpty()) {
                out.append(c.lowercaseChar())
            } else {
                out.append(readings[0])
            }
        }
        return out.toString()
    }
}
