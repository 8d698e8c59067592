package com.solrodor.merchant.widget.decoration

/**
 * The group (header text) of the list item at a position; items of one group are adjacent.
 */
interface GroupNameProvider {
    fun getGroupName(position: Int): String
}
