package com.solrodor.merchant.model

class CancelReasonItem{
    var reason_id: String? = ""//取消原因id
    var reason_str: String? = ""//取消原因
    var isSelect: Boolean? = false//是否已经选中
    var order_once_again: Int? = 0//是否继续下单
    /**
     * Only 1 allows a change; every other value, including the default 0, does not.
     */
    var can_modify:Int? = 0 //1 修改 其他 不修改
}
