package com.solrodor.commonui.page

/**
 * One page of a paged list reply: its items, the total count the server has, and how a later page
 * is added to it.
 */
interface PageData<T> {
    fun dataList(): List<T>

    fun totalCount(): Int

    fun appendList(list: List<T>)
}
