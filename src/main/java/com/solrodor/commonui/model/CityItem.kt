package com.solrodor.commonui.model

/**
 * A city of the letter-indexed city list; sortKey is its index letter.
 */
class CityItem : PinyinItem() {
    var cityId: String? = null

    var sortKey: String
        get() = sortLetter
        set(value) {
            sortLetter = value
        }
}
