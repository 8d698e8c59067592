/*
 * Carries the state of the order transfer channel: whether it is open or cancelling, open and
 * pickup times, an abnormal-channel tip, privilege entries and open/close text.
 */
package com.solrodor.merchant.model

class LogisticInfo {
    var logistic_type: String? = null
    var is_logistic_canceling: String? = null            //是否开启转单中
    var open_logistic_time: String? = null               //转单开启时间
    var cancel_logistic_time: String? = null             //转单接取时间
    var close_valid_time: String? = null
    var logistic_unusual_tip: String? = null             //转单通道状态提示，主要做异常通道提示
    /**
     * Starts as an empty list rather than null.
     */
    var logistic_privilege_display: List<PrivilegeModel> = mutableListOf()

    var is_can_open_logistic: String? = null // 转单是否可开启 0-不开启 1-开启

    var open_close_desc: String? = null
}
