/*
 * Operation kinds, each paired with a lowercase string value held in title.
 */
package com.solrodor.merchant.individual

enum class OperateType(val title:String) {
    /*申请开通*/
    OPEN("open"),
    /*取消开通*/
    CANCEL("cancel"),
    /*重新申请*/
    UNDO("undo")
}
