/*
 * Holds the wallet top-up screen data: password flag, request token, promotion text, the
 * selectable cards and the payment channels, with each card carrying its amounts and two reward
 * lists.
 */
package com.solrodor.merchant.model

class WalletChargeInfoModel {
    var is_has_pwd: Int? = 0   //是否存在支付密码【1是，0否】
    var token: String? = "" //钱包充值接口token，通过获取充值信息接口获取
    var gift_rule: String? = "" //充值活动规则，例如“充500赠50、充1000赠100”

    var card_type: List<WalletCardItem>? = null // 卡片列表

    var pay_channel: List<PayChannelInfoItemModel>? = null

    class WalletCardItem{
        /**
         * Starts at -1, outside the 1-based card sequence, so a card sent without a number keeps a
         * value no real card has.
         */
        var card_no: Int? = -1 // 充值卡序号（1、2、3、4……）
        var level_info: String? = null // 充值卡标签(例如爆品)
        var card_money: String? = "" // 充值卡面额（例如充1000）
        var real_money: String? = "" // 充值卡到账面额（例如到账1000，赠送50）
        var is_check: Int? = 0 // 是否选中【1是，0否】（用于充值信息默认选中）
        var reward_list: List<RewardInfoModel>? = null // 赠金和优惠券信息（若有误则隐藏）
        var level_reward_list:  List<RewardInfoModel>? = null
    }

}
