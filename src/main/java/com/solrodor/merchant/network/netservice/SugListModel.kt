/*
 * Holds one place record: plain attributes as nullable strings, multi-valued ones as lists.
 */
package com.solrodor.merchant.network.netservice

data class SugListModel(
    val id: String?,
    val parent: String?,
    val childtype: String?,
    val name: String?,
    val type: String?,
    val typecode: String?,
    val address: String?,
    val location: String?,
    val pname: String?,
    val cityname: String?,
    val adname: String?,
    val shopinfo: String?,
    val biz_type: List<String>? = null,
    val tel: List<String>? = null,
    val importance: List<String>? = null,
    val shopid: List<String>? = null,
    val poiweight: List<String>? = null,
    val distance: List<String>? = null,
    val biz_ext: List<String>? = null,
    val photos: List<String>? = null
)
