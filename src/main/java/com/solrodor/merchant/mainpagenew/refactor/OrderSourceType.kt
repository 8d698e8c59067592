/*
 * Pairs each order source with a display name and a numeric type code string; OTHER uses 9,
 * skipping 6 to 8.
 */
package com.solrodor.merchant.mainpagenew.refactor

enum class OrderSourceType(private val sourceName: String, private val type: String) {
    ELEME  ("饿了么","1"),
    EBAI ("饿百","2"),
    OCR("拍照发单","3"),
    MEITUAN     ("美团","4"),
    UNDEFINED ("待定","5"),
    OTHER("其他","9");

    fun getSourceName() = sourceName

    fun getType() = type
}
