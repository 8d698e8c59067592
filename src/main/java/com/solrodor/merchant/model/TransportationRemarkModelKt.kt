@file:JvmName("TransportationRemarkModelKt")

package com.solrodor.merchant.model

/**
 * Null or empty input leaves the list unchanged.
 */
fun TransportationRemarkModel.addRemark(remark: String?) {
    if (remark == null || remark.isEmpty())
        return

    // The oldest entry is dropped only when a new remark is added, so [a,b,c] plus "b" stays [a,b,c].
    if (this.remarks.size == this.maxRemark && !this.remarks.contains(remark)) {
        this.remarks.removeAt(0)
    }

    if (!this.remarks.contains(remark)) {
        this.remarks.add(remark)
    }
}
