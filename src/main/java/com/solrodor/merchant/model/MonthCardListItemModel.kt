/*
 * Open, mutable month card entry: card fields plus checked, new-card and boolean edit flags.
 */
package com.solrodor.merchant.model

/**
 * 描述：月结卡列表实体
 */
open class MonthCardListItemModel {
    var user_type:Int = 0
    var card_code = "" //月结卡code
    var card_remark = ""  // 月结卡昵称
    /**
     * Starts at -1, which is neither 0 nor 1 until set.
     */
    var need_edit  = -1 // 是否需要修改月结卡名称 0/1 1判断多证件时需要修改名称
    var create_time = "" //月结卡绑定时间
    var isChecked = false
    var isNewCard = false

    var needEdit = false
}
