/*
 * Delivery product option read from JSON, covering weight and distance limits, pricing, insurance,
 * prop and person-direct settings. Server integer flags such as has_bigprice, has_insurance and
 * has_collection are turned into Booleans by getters that recompute on every read. basic_price is
 * rewritten for display, and isSel marks whether this option is selected.
 */
package com.solrodor.merchant.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProductTypeModel : Serializable {
    var product_type: Int? = -1
    var product_name: String? = ""
    var product_type_url: String? = ""
    var price_regulation_url: String? = ""
    var weight_upper: Double? = -1.0
    /**
     * 最远不可超过distance_upper公里，默认为-1
     */
    var distance_upper: Double? = -1.0
    var is_has_insurance: Int? = null
    var declared_value_max: String? = null
    var basic_price: String? = ""
        get() {
            // Empty or "0" returns "--", so "0" gives "--" while "12" stays "12"; null matches
            // neither check and is returned as null.
            return if (field?.isEmpty() == true || field == "0") {
                "--"
            } else {
                field
            }
        }

    /**
     * 日日省产品是否声明价值
     * 0:否;1:是
     */
    var has_bigprice: Int? = 0
    var hasBigPrice: Boolean? = false
        get() {
            // The backing field is ignored, so assignments have no effect and null or any value
            // other than 1 reads as false; hasInsurance and hasCollection follow the same pattern.
            return has_bigprice == 1
        }

    /**
     * 日日省产品是否保价
     */
    var has_insurance: Int? = 0
    var hasInsurance: Boolean? = false
        get() {
            return has_insurance == 1
        }

    /**
     * 日日省产品是否代收货款
     */
    var has_collection: Int? = 0
    var hasCollection: Boolean? = false
        get() {
            return has_collection == 1
        }

    var isSel: Boolean = false

    /**
     * 保价规则
     */
    @SerializedName(value = "insured_list")
    @Keep
    var insured_list: ArrayList<InsuredModel>? = null
        /**
         * The private setter stops callers from reassigning the list; Gson sets the field directly
         * when it parses.
         */
        private set

    /**
     * 蛋糕默认限制提示说明
     */
    var cake_size_list: MutableList<String>? = null

    /**
     * 直送是否需要道具
     * is_need_filebag --  0:  不需要, 1:  需要
     * file_bag_price --  道具费用---String
     */
    var is_need_filebag: String? = "0"
    var file_bag_price: String? = "0"

    /*
     * person_direct(是否是人直、0-不是、1-是)
     */
    var person_direct: String? = "0"

    //默认是否人直
    var default_person_direct: String? = "0"

    /**
     * 是否车险
     */
    var is_vehicle_car: String? = "0"
}
