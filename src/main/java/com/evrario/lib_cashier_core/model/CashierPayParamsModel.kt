package com.evrario.lib_cashier_core.model

//拆分各种支付方式的一些参数
data class CashierPayParamsModel(
    //1.请求支付接口的Model字段：
    var isSuccess: Boolean? = false,
    val bill_id: String? = null,
    val pay_method: String? = null,
    val h5_url: String? = null,
    //2.微信官方sdk支付的的字段：
    val appId: String? = null,
    val partnerId: String? = null,
    val prepayId: String? = null,
    val timeStamp: String? = null,
    val nonceStr: String? = null,
    val packageValue: String? = null,
    val sign: String? = null,
    //3.支付宝的的字段：
    val orderStr: String? = null,
    //4.银联支付的的字段：
    val tn: String? = null,
    val is_test: Int? = null,
    val request_params: String? = null,
    //5.跳转地址：
    val mH5Url: String? = null,
    val mCMBJumpUrl: String? = null
)
