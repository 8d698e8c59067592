/*
 * Lists of pickup and delivery photo URLs; either stays null when absent.
 */
package com.solrodor.merchant.model

class PicContentModel {
    var pickup_pic: MutableList<String>? = null//揽件图片
    var delivered_pic: MutableList<String>? = null//送达图片
}
