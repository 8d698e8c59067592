/*
 * Keeps one shared bill_statistics event record that gathers order attributes, extra info and
 * timed user actions. Callers reach the record through get() and clear it with reset(). AttrModel
 * holds the record's contents: an OrderInfoModel, an ExtraInfoModel and an ActionModel. Each
 * action slot of the ActionModel holds an ActionTimeModel list of Int times.
 */
package com.solrodor.merchant.model

import com.solrodor.merchant.common.CacheManager
import java.util.ArrayList

class LogOrderInfoModel private constructor(){
    var event: String = "bill_statistics"
    var mts: Long = 0
    var attr = AttrModel()

    /**
     * Puts back the default event and timestamp and swaps in a new AttrModel, dropping any order
     * info and actions gathered so far.
     */
    fun reset() {
        mts = 0
        event = "bill_statistics"
        attr = AttrModel()
    }

    companion object {
        // created lazily on first access
        private var instance: LogOrderInfoModel? = null
            get() {
                // Creates the record on the first read, so the getter never returns null and get()
                // can unwrap it.
                if (field == null) {
                    field = LogOrderInfoModel()
                }
                return field
            }
        @Synchronized
        fun get(): LogOrderInfoModel {
            return instance!!
        }

    }


    class ActionTimeModel {
        val time: MutableList<Int> = ArrayList<Int>()
    }

    class AttrModel {
        /**
         * Read when each AttrModel is built, including the one reset() makes, so the id is the one
         * cached at that moment.
         */
        var user_id: String? = CacheManager.getAccountInfoModel().user_id
        var source: String = "android"
        var process_time: String = ""
        var order_info : OrderInfoModel? = null
        var extra_info: ExtraInfoModel = ExtraInfoModel()
        var actions: ActionModel = ActionModel()
    }

    class ActionModel {
        /**
         * Each action slot stays null until set; a set slot holds the list of times recorded for
         * that action.
         */
        var click_price : ActionTimeModel? = null
        var click_coupon : ActionTimeModel? = null
        var confirm_order : ActionTimeModel? = null
        var order_info : ActionTimeModel? = null
        var send_info : ActionTimeModel? = null
        var received_info : ActionTimeModel? = null
        var logisics_company_code: String? = null
        var logisics_company_name: String? = null
        var id: String? = null
        var type: String? = null
        var mobile_check_code: String? = null
        var sub_type: String? = null
        var type_text: String? = null
        var tips: String? = null
    }

    class ExtraInfoModel {
        var first_rider_around_num: Int = 0
        var first_expect_accept_time: Int = 0
    }

    class OrderInfoModel {
        var order_id: String = ""
        var is_insured: Int = 0   // 价格保护
        var is_discount: Int = 0   // 优惠券
        var is_reward: Int = 0   // 运费奖励
        var is_pick_up_code: Int = 0  // 揽件码
        var is_sign_in_code: Int = 0   // 签收码
        var is_zhi: Int = 0           // 直接下单
        var service_type : String = "帮我送"
        var pick_up_address: String = ""
        var delivery_address: String = ""
        var weight: Int = 0
        var type: String = ""
        var estimated_pick_up_time: Int = 0
        var estimated_delivery_time: Int = 0
        var estimated_price: String = ""
        var rider_around_num : Int = 0
        var distance: String = ""
        var payment_method: String = ""
        var expect_accept_time : Int = 0
        var goods_value: String = ""
    }
}
