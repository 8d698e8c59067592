package com.solrodor.merchant.model

class CandaoAuthorizeModel{
    var wallet_status: Int? = 0 // int32 	状态码
    /**
     * Inverted flag: 0 means bound, 1 means not bound.
     */
    var auth_bind: Int? = 0 //int32 用户是否绑定商家 绑定返回 0，未绑定返回 1
    var authorizeinfo_name: String? = "" //string 授权主体名称 "123123" 展示
    var submit_way: Int? = 0 //int32 取件方式 1跑腿 2集体点 3驿站 4路边
    var tip_balance_text: String? = "" //string 不足额度提示文案
    var tip_text: String? = "" //string 未绑定商家提示 1：未绑定 0：正常
    var tip_tab_text: String? = "" //string 用户绑定商家文案
    /**
     * Not nullable, so a missing balance reads as 0.0.
     */
    var balance: Float = 0.0f //剩余余额
    var is_synchornize_shop:Int? = 0 //是否同步门店
}
