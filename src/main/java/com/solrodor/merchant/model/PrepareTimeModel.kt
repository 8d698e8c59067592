/*
 * Time window ordered by start, with null counted as 0: a start of 5 against 3 compares as 2, so
 * it sorts later.
 */
package com.solrodor.merchant.model

data class PrepareTimeModel(var start: Long? = 0, var end: Long? = 0, var time: Int? = 0):Comparable<PrepareTimeModel> {
    override fun compareTo(other: PrepareTimeModel): Int {
        return ((start?:0) - (other.start?:0)).toInt()
    }
}
