/*
 * A time, a name and a count, each nullable but starting non-null.
 */
package com.solrodor.merchant.model

class FasterPackgeModel {
    var time: String? = ""
    var name: String? = ""
    var num: Int? = 0
}
