package com.solrodor.commonui.widget.pinyinlist

/**
 * The pinyin of a text, as PinyinConverter gives it.
 */
class PinyinHelper {

    private val converter = PinyinConverter()

    fun toPinyin(text: String?): String = converter.convert(text)
}
