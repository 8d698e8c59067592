package com.solrodor.commonui.widget.pinyinlist

import com.solrodor.commonui.model.PinyinItem

/**
 * Orders entries by index letter, "#" after "Z"; entries of one letter keep their order.
 */
class PinyinComparator : Comparator<PinyinItem> {

    override fun compare(o1: PinyinItem, o2: PinyinItem): Int {
        val a = o1.sortLetter
        val b = o2.sortLetter
        return when {
            a == b -> 0
            a == "#" -> 1
            b == "#" -> -1
            else -> a.compareTo(b)
        }
    }
}
