package com.solrodor.merchant.model

/**
 * 描述：月结卡绑定状态
 */
class MonthCardCheckModel {
    /**
     * Nullable; a null result should be handled like false.
     */
    var result:Boolean? = false
    var msg:String? = ""
    //当result 为false 时 显示
    var card_code:String? = ""
    var card_remark:String? = ""
}
