package com.solrodor.merchant.model

class CheckUnregisterModel{
    var un_registered:Boolean? = true //是否未注册
    var registered_doc:String? = "" //注册的手机号码 未注册为空
    /**
     * Defaults to true with a zero balance, matching the unregistered state.
     */
    var balance:Double? = 0.0 //余额 未注册为0
}
