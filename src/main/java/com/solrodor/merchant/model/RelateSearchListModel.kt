/*
 * A page of address results; every field, including the list, is nullable.
 */
package com.solrodor.merchant.model

data class RelateSearchListModel(
    val total: Int?,
    val page_count: Int?,
    val cur_page: Int?,
    val page_size: Int?,
    val address_list: List<RelateSearchModel>?
)
