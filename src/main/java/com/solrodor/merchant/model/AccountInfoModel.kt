/*
 * Holds the merchant account profile, mapped to JSON field names with Gson annotations, along with
 * extension members that derive account status from it. isUnavailable reads appendRelation and the
 * shop statuses. prepareTimeMax parses shopTime against the device clock. isCBindCompany combines
 * appendRelation with logisticConfig entries matched against AvailableLogistic. The nested classes
 * are the sub-objects of that response, and the extensions only read fields, so they can be called
 * at any time after parsing.
 */
package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName

import java.util.Calendar

/**
 * Unavailable when developer-appended, or when any shop has status 2 or 3.
 */
val AccountInfoModel.isUnavailable : Boolean
    get() = appendRelation == "DeveloperAppend"
            || (shopList != null
            && shopList.any { it.shopStatus == 2 || it.shopStatus == 3 })

// Unlimited for shop time "0#x#y" or when a period of today has not begun yet
fun AccountInfoModel.prepareTimeMax() : Int {
    // The result is only ever 0 or Integer.MAX_VALUE: it starts at 0 and changes only when some
    // period qualifies. An empty shopTime splits into a single part, so getOrNull(1) is null and 0
    // is returned.
    var mPrepareTimeMax = 0
    if (shopTime == "0#x#y")
        return Integer.MAX_VALUE
    // "#"-separated parts; index 1, when present, holds periods joined by "_", each
    // "HH:mm-HH:mm".
    val splitShopTime = shopTime.split("#")
    // The clock is read once, so every period is compared with the same current time.
    val currentCal = Calendar.getInstance()
    val currentHour = currentCal.get(Calendar.HOUR_OF_DAY)
    val currentMinute = currentCal.get(Calendar.MINUTE)
    splitShopTime.getOrNull(1)?.split("_")
        ?.forEach {
            // Both endpoints of a period are checked, and a period counts only if neither has
            // passed, meaning its start is still ahead. For example, at 13:00 with
            // "1#09:00-12:00_14:00-18:00", the first period is skipped at 09:00 and the second
            // passes both checks.
            val hourMiniuteList = it.split("-")
            for (hourMiniuteString in hourMiniuteList) {
                with (hourMiniuteString.split(":")) {
                    // A part without ':' or with non-digit text throws here, and the exception
                    // leaves prepareTimeMax uncaught.
                    val hour = get(0).toInt()
                    val minute = get(1).toInt()
                    // periods with a time already passed are skipped
                    if (hour < currentHour || (hour == currentHour && minute < currentMinute))
                        // This label returns from the forEach lambda, so only the current period
                        // is abandoned and the next one is still examined.
                        return@forEach
                }
            }
            // This is reached only when no endpoint has passed; later periods may still run, but
            // they can only set the same value.
            mPrepareTimeMax = Integer.MAX_VALUE
            return@forEach
        }
    return mPrepareTimeMax
}

/**
 * True only when appendRelation is non-null and some logistic entry has id LOGISTIC_ZJS with
 * logistic_supported equal to 1; the == true comparison turns a null logisticConfig into false.
 */
val AccountInfoModel.isCBindCompany : Boolean
    get() = appendRelation != null
            && logisticConfig?.any {
        it.logistic_id == AvailableLogistic.LOGISTIC_ZJS
                && it.logistic_supported == 1
    } == true

/**
 * Logistic ids of the capacity config.
 */
object AvailableLogistic {
    /**
     * Compared against LogisticConfigModel.logistic_id in isCBindCompany.
     */
    const val LOGISTIC_ZJS = 4
}


/**
 * The class has an implicit no-arg constructor, so any field absent from the JSON keeps the
 * default written here.
 */
class AccountInfoModel {

    var developer_info: DeveloperBindInfo? = null

    //账号Id
    var user_id: String? = ""
    var account_name: String? = ""

    //市场提现定制 一行：首页头像区显示pass；两行：首页头像区显示用户名
    var account_name_ui: String? = ""

    //是否是供应链商家(是否挂载供应链)
    var is_supplier: Boolean? = false
    //是否可以添加子账号
    var is_shop: Boolean? = false
    //是否是单品店
    var is_singleshop: Boolean? = false
    //是否可以自注册
    var is_cuser: Boolean? = false
    //是否补充账户资料
    var is_authed: Boolean? = false
    //用户类型0：合作商 1：个人
    var role_type: Int? = 0
    //存放在下拉框的城市（1）
    var city_id: String? = ""
    var city_name: String? = ""
    //账号ID（供应商Id）
    var supplier_id: String? = ""
    //账号是否已冻结（0：正常，1：冻结）
    var is_freeze: Int? = 0

    var is_click_order: Int? = 0
    //是否开启无密支付功能
    var open_nopwd_pay: String? = ""
    var prepare_time_switch: String? = null
    //无密支付可选消费额度
    var nopwd_limit_price: String? = ""
    //当前账号无密支付消费额度
    var open_nopwd_pay_user: String? = ""

    var bd_info: BdInfoModel? = null

    var user_coupon_num: String? = ""
    //红包数量
    var red_envelope_count: String? = ""


    var show_upgrade: Int? = 0
    //展示楼栋购前中后移时文案 0不展示 1 展示
    var show_upgrade_city_errand: String? = "0"
    //是否可以自助注册业务员,-1、0、1、2,为-1时游客身份隐藏自助注册入口
    var is_can_self_reg: Int? = -1

    //是否可以注册个单，-1、0、1，为-1时游客身份隐藏直营单入口及开启顺丰标识
    var is_platform_shop: Int? = -1

    //是否可以开启城市配送及生成推广链接 -1、0、1、2(-1游客,0未登录,1注册,2认证)
    var is_partner: Int? = -1

    //是否签约 -1、0、1 0:未签约,1:已签约(-1游客,0未登录,1注册,2认证)
    var is_sign: Int? = -1

    //是否钱包 -1、0、1 0是未注册,1是已注册
    var is_wallet: Int? = -1

    //是否充值 -1\0未充值\1\2
    var is_recharge: Int? = -1
    var has_recharge_activity: Int? = null  // 是否参加充值活动 (0:不参加 1:参加)

    //业务人员信息
    var prompt_text: String? = ""                //bd提醒文案
    var individual_info: SingleShopInfo? = null //个单注册审查信息
    var business_info: BusinessInfoModel? = null  //商城注册审查信息
    var self_reg_info: SelfRegBDModel? = null   //自助注册的bd信息
    var shop_count: Int? = 0                  //门店数量
    var discounts_type: Int? = 0              //公司类型
    //可用于判断商家是已经认证过 //0：暂停 1：正常，-1：未验证 -2：验证过期 -3：申请退款待审核
    var is_had_been_verified: Int? = 1
    //账号手机
    var account_phone: String? = ""
    //预计揽件时间最大值
    var prepare_time_max: Int? = 0
    //预计揽件时间配置
    var prepare_time_config: List<Int>? = null

    //账号挂靠关系，"DeveloperAppend" 为开发者挂靠
    @SerializedName("append_relation")
    var appendRelation: String? = null

    //账号下的门店及其状态
    @SerializedName("shop_list")
    val shopList: List<ShopStatusModel>? = null

    //营业时间 "类型#时段1_时段2#..."，时段为 "HH:mm-HH:mm"
    @SerializedName("shop_time")
    var shopTime: String = ""

    //可用运力配置
    @SerializedName("logistic_config")
    var logisticConfig: List<LogisticConfigModel>? = null

    /**
     * An entry with shopStatus 2 or 3 makes isUnavailable true for the whole account; a null
     * status matches neither value.
     */
    class ShopStatusModel {
        @SerializedName("shop_id")
        var shopId: Long? = null
        @SerializedName("shop_status")
        var shopStatus: Int? = null
    }

    /**
     * Only entries with logistic_supported equal to 1 count in isCBindCompany.
     */
    class LogisticConfigModel {
        var logistic_id: Int? = null
        var logistic_supported: Int? = null
    }
    //用户身份 两行显示的主展示（1:商城商家、2:供应商、3:商家）其中供应商的步骤与自助类的步骤一样
    var logistic_type: String? = null
    var is_can_open_logistic: String? = null
    /// 成长值信息
    var level_info: LevelInfo? = null
    //挂载门店id
    var shop_id: String? = ""
    //表示是否开启外卖登入门店,1接口有返回，0未设置
    var is_open_candao: Int? = 0

    //配送流程显示文案
    var person_direct_switch: Int? = 0
    var person_direct_switch_value: Int? = 0

    //是否有预约跑腿权益
    var is_appointment_faster: Int? = 0
    //是否显示预约时间配送选项
    var is_show_appointment_faster: Int? = 0
    //预约跑腿权益说明
    var appointment_faster_tip: String? = ""

    //骑手到店揽件取货码控制字段，值：是否开启到店取件码（0：否、1：是），非必须字段；
    var is_open_pickup_code: String? = "0"
    //骑手配送完成取货码控制字段，是否开启完成码（0：否、1：是）
    var is_open_complete_code: String? = "0"
    //扫码支付无需校验密码开关
    var is_scan_pay: String? = "0"

    var expect_faster: FasterPackgeModel? = null
    var accept_faster: FasterPackgeModel? = null
    var open_nopwd_num: PayCountDayModel? = null
    //钱包余额
    var wallet_balance: String? = null

    // 商务信息-----
    //商务url
    var business_url: String? = ""

    //是否展示商务信息
    var show_business_info: String? = "0"

    // 常见问题-----
    var faq_url: String? = ""

    // 意见反馈
    var feedback_url: String? = ""

    /**
     * These codes are strings rather than numbers, so they must be compared as strings; they are
     * plain vals on the companion, not constants.
     */
    companion object {
        val JINGJI = "1" //竞价
        val SHIXIAO = "2" //时效
        val PINPAI = "4" //品牌
        val TEHUI = "2097152" //特惠
        val ZUNXIANG = "4194304" //尊享
        val NONE = "-1" //分类默认值
        val PAOTUI="32768"//跑腿

    }

    /**
     * Shared status fields and checks, inherited by SelfRegBDModel and SingleShopInfo.
     */
    open class VerifyInfo {
        /**
         * 审查状态(0：提交申请成功、1：审核成功、2：审核失败、3：审核中)
         */
        var verify_status: Int? = 0

        /**
         * 自注册的审查状态,发现有业务员信息，但是审查状态与个单审查状态不一样;BD已匹配显示，未匹配显示"无"
         */
        var new_verity_status: Int? = 0

        /**
         * Status 0 or 3 counts as verifying; a null status matches neither check, so both methods
         * return false for it.
         */
        fun isVerifying(): Boolean {
            return verify_status == 0 || verify_status == 3
        }

        fun isFailed(): Boolean {
            return verify_status == 2
        }
    }

    /**
     * Every field has a default, so an instance can be built with no arguments.
     */
    data class LevelInfo(
        val info_url: String? = null, //成长值权益说明链接
        val level: Int? = 0, //当前等级
        val next_level: Int? = 0, //下一等级
        val points: String? = "0",  //当前成长值
        val next_level_points: String? = "0", //下一等级所需成长值
        val text: String? = null
    )

    /////自注册

    class SelfRegBDModel : VerifyInfo() {
        //审查状态文案
        var verify_status_name: String? = ""

        var verify_status_key: Int? = 0
        var BD_name: String? = ""
        var BD_phone: String? = ""


        //        审查type(默认是1，1是以前的结构2是新结构)
        var verify_type: Int? = 1
        //        失败原因
        var verify_refuse_reason: String = ""
    }

    //////个单注册

    //个人直营单注册
    class SingleShopInfo : VerifyInfo() {
        //审查状态文案
        var verify_status_name: String? = " "

        var verify_status_key: Int? = 0
        //业务员
        var BD_name: String? = ""
        var BD_phone: String? = ""

        //失败原因
        var verify_refuse_reason: String? = ""
    }

    //////商家注册

    data class BusinessInfoModel(
        val bus_name: String?,

        val user_name: String?,

        val user_type: String?  //供应商独有：1：供应商 3：商城商家
    )

    class BdInfoModel {

        var name: String? = ""

        var pass_uid: String? = ""

    }

    /**
     * isSel has no SerializedName and defaults to false, while countId and num map from count_id
     * and num.
     */
    data class PayCountDayModel(
        @SerializedName("count_id")
        var countId: String?,
        @SerializedName("num")
        var num: String?,
        var isSel: Boolean = false
    )

    /**
     * Shared by expect_faster and accept_faster on the account.
     */
    class FasterPackgeModel {
        //是否展示套餐
        var is_show: String? = ""
        //已购买的数量
        var num: Int? = 0
        //购买时间天数
        var time: String? = ""
        //总价
        var price: String? = ""
        //可叠加的上限
        var max_num: Int? = 0

    }

    /**
     * 成长体系等级
     */
    enum class Level(val value: Int, val levelStr: String) {

        /**
         * value runs from 1 to 5 in declaration order, so it equals ordinal plus one.
         */
        BRONZE(1, "青铜"),
        SILVER(2, "白银"),
        GOLD(3, "黄金"),
        PLATINUM(4, "铂金"),
        DIAMOND(5, "钻石"),
    }
}
