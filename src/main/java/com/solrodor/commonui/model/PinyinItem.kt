package com.solrodor.commonui.model

/**
 * An entry of a letter-indexed list: its name, the index letter it is filed under ("A".."Z", or
 * "#"), and free values the list keeps per entry.
 */
open class PinyinItem {
    var id: String? = null
    var name: String? = null
    var sortLetter: String = "#"
    var customValues: HashMap<String, String> = HashMap()
}
