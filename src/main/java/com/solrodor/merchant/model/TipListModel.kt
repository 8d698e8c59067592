/*
 * Fixed text plus an ArrayList of TipItemModel whose reference is fixed but whose contents can
 * change.
 */
package com.solrodor.merchant.model

import java.util.ArrayList

data class TipListModel(
    val tip_fee_text:String?,
    val tip_list: ArrayList<TipItemModel>?
)
