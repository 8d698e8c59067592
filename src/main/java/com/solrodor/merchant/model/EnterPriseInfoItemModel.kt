/*
 * One titled card with its detail text, image URL and two display-only markers.
 */
package com.solrodor.merchant.model

class EnterPriseInfoItemModel {
    var title: String = ""
    var detail: String = ""
    var imageurl: String = ""
    var islast: Boolean = false //用于区分分段内卡片，非数据
    var flag: Int = -1 //用于标记某些分段，非数据
}
