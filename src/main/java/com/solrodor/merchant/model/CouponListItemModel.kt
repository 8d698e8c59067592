/*
 * Serializable coupon row that combines server fields with list UI flags such as header labels and
 * selection. Two getters derive values on every read. couponID normalizes coupon_id, and useScenes
 * rebuilds a scene list from the comma-separated use_occasion by looking up each ID in
 * CouponUseSceneConfig's scene map. NONE_COUPON offers one shared instance with default values.
 */
package com.solrodor.merchant.model

import com.solrodor.merchant.coupon.CouponUseScene
import com.solrodor.merchant.coupon.CouponUseSceneConfig
import java.io.Serializable

open class CouponListItemModel : Serializable {

    //列表滑动到第一个未使用优惠券要增加一个‘未生效’label标识
    var isUnuseHeader: Boolean = false

    //列表滑动到第一个已使用优惠券要增加一个‘不可用’label标识
    var isExChangeHeader: Boolean = false

    //优惠券是否被选中（只适用转单和查看优惠券）
    var isSelected: Boolean = false

    var isDown: Boolean = false

    var isUnableTip: Boolean = false

    //获取和快过期标签
    var tip_msg: String? = null

    var discount_amount: String? = null

    //是否快过期
    var is_near_outdate: Int? = null

    var is_recommend: Int? = null

    var is_coupon_new: Int? = 0

    var coupon_count: Int? = 0

    /**
     * 优惠券使用场景Id
     * 可用场景 / 不可用场景Id做匹配 ，
     * 1:业务特有
     * 2:商家特有
     * 3:业务+商家特有
     * 4:新零售特有
     */
    var use_form: Int? = null

    //coupon_id 可能是 500.0 这种形式，以 .0 结尾时转成整数字符串
    var couponID: String? = ""
        get() {
            // A null coupon_id falls to the else branch and yields null. Only IDs ending in ".0"
            // are rewritten, so "500.0" becomes "500".
            return if ((coupon_id ?: "").endsWith(".0")) {
                // Gives null when the text before ".0" is not a number, such as "A1.0".
                coupon_id?.toBigDecimalOrNull()?.toLong()?.toString()
            } else {
                coupon_id
            }
        }

    /**
     * 优惠券ID
     */
    private var coupon_id: String? = ""
    var unique_id: String? = "" //优惠券unique_id

    /**
     * 优惠券格式码
     */
    var coupon_code: String? = ""

    var coupon_batch_id: String? = ""


    /**
     * 优惠券标题
     */
    var coupon_title: String? = ""

    /**
     * 优惠券描述
     */
    var coupon_time: String? = ""

    /**
     * 优惠券类型
     */
    var coupon_type: Int? = -1

    /**
     * 优惠券使用状态
     */
    var status: Int? = 0

    var is_new: Int? = 0

    /**
     * 优惠金额
     */
    var amount: Double? = 0.0

    /**
     * 优惠金额上限 0为无上限
     */
    var max_amount: Double? = 0.0

    /**
     * 优惠券有效期开始时间
     */
    var start_time: Long? = -1

    /**
     * 优惠券有效期结束时间
     */
    var end_time: Long? = -1

    /**
     * 优惠券前置条件额度
     */
    var cond_str: String? = ""

    /**
     * 优惠券如果不可用展示的文案
     */
    var limit: String? = ""

    /**
     * 可用场景id列表
     */
    var use_occasion: String? = ""

    /**
     * 控制优惠券中间部分显示的内容
     */
    var unableTipStr: String? = ""

    /**
     * 由 use_occasion 转化的可用场景列表
     */
    @Transient
    var useScenes: MutableList<CouponUseScene>? = null

    get() {
        // The list is created once and then reused, so every read clears and refills the same
        // instance that earlier callers still hold.
        if (field == null) {
            field = arrayListOf<CouponUseScene>()
        }
        field?.clear()

        // A null or empty use_occasion returns the empty list.
        if (use_occasion.isNullOrEmpty() || use_occasion.isNullOrEmpty()) {
            return field
        }

        // The pieces are not trimmed, so each ID must match a map key exactly, with no spaces.
        var useOc: List<String> = if (use_occasion == null) arrayListOf() else use_occasion?.split(",") ?: arrayListOf()
        if (useOc.isNullOrEmpty()) return field

        useOc.forEach {
            // IDs missing from the map give null and are skipped. An ID that appears twice adds
            // its scene twice.
            val useScene = CouponUseSceneConfig.getSceneMap()[it]

            useScene?.let { scene ->
                field?.add(scene)
            }
        }
        return field
    }

    //限制条件
    var rules: MutableList<String> = mutableListOf()

    //不可用说明
    var unUseStr = ""

    /**
     * 领券单独利用这个Model，此处为顺丰卡专用字段
     */
    var userCouponTip: String = ""

    /**
     * The class does not override equals, so NONE_COUPON is equal only to itself.
     */
    companion object {
        /**
         * 不使用优惠券
         */
        val NONE_COUPON = CouponListItemModel()
    }
}
