/*
 * Paged list holder: addItems appends each non-empty page to the implementing class's list.
 */
package com.solrodor.merchant.model

interface BasePageListModel<ItemModel> {
    var list: ArrayList<ItemModel>
    val total: Int

    fun addItems(items: ArrayList<ItemModel>){
        if (items.size > 0) {
            list.addAll(items)
        }
    }
}
