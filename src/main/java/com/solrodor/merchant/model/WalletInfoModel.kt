package com.solrodor.merchant.model

/**
 * 钱包信息
 */
class WalletInfoModel {

    /**
     * Status codes are strings, so compare them with the field as text, not as numbers.
     */
    companion object {
        const val STATUS_NO_PASS = "3" // 未通过实名认证
        const val STATUS_NORMAL = "1" // "智能计费"
        const val STATUS_NEED_CHARGE = "2" // "需充值"
    }

    var is_open_wallet: Int? = 0 //是否开通钱包，1 已开通，0未开通

    var is_has_pwd: Int? = 0 //是否存在支付密码，1 已设置，0未设置

    var wallet_balance: String? = "" // 钱包余额

    var free_pwd_info: FreePwdInfoModel? = null // 免密额度信息（钱包当前处于或曾处于智能计费状态时需要）

    /**
     * These flags count as true only for exactly 1; null or any other value reads false.
     */
    var is_has_unfinished: Int? = 0  // 是否存在未完成的充值订单，1 存在，0 不存在
    var coupon_count: Int? = 0 // 优惠券数量
    var is_recharge: Int? = -1 // 充值状态，1 充值，0 未充值
    var wallet_recharge_id: String? = "" // 钱包充值活动ID
    var has_activity: Int? = 0 // 钱包充值赠送活动状态，1 赠送，0 不赠送
    var prompt_text: String? = "" // 钱包状态提示字段

    var shop_count: Int? = -1 // 已开通数量

    // 钱包状态字段
    var status: String? = STATUS_NORMAL // 1 智能计费  2 需充值  3 实名未通过

    // 以下字段的值由对应的整型字段计算得出，赋值不影响读取结果
    var hasCard: Boolean? = false
        get() = this.is_open_wallet != null && this.is_open_wallet == 1

    /**
     * The setter is ignored, so change is_has_pwd to change this value.
     */
    var hasSetPwd: Boolean? = false
        get() = this.is_has_pwd != null && this.is_has_pwd == 1

    var hasUnfinishCharge: Boolean? = false
        get() = this.is_has_unfinished != null && this.is_has_unfinished == 1
    var hasActivity:Boolean? = false
        get() = this.has_activity != null && this.has_activity == 1
}
