/*
 * Holds shared string keys and integer request codes as const vals, which are inlined at each use,
 * so code that uses them must be recompiled after a value changes. The string values mix
 * snake_case and camelCase, so they must be copied exactly rather than inferred from the constant
 * names.
 */
package com.solrodor.merchant.common

object ConstantsData {
    const val KEY_ORDER_ID = "order_id"
    const val KEY_ADDRESS = "address"
    const val KEY_CITY_NAME = "cityName"
    const val KEY_AD_BUBBLE_THIRD = "bubble_firstpage"
    const val KEY_AD_HOME_BANNER_THIRD = "home_banner"
    const val KEY_AD_HOME_ALERT_THIRD = "pop_firstpage"
    const val KEY_AD_CENTER_THIRD = "user_center"
    /**
     * The _B keys append _B to the matching base values bubble_firstpage and pop_firstpage.
     */
    const val KEY_AD_BUBBLE_THIRD_B = "bubble_firstpage_B"
    const val KEY_AD_HOME_ALERT_THIRD_B = "pop_firstpage_B"

    const val KEY_IS_GET_FOR_ME = "isGetForMe"

    /**
     * The codes are hexadecimal and skip values: 0x1009 is followed by 0x1010, leaving 0x100A to
     * 0x100F unused here. 0x1004 is also declared before 0x1003.
     */
    const val CODE_ADDRESS_SENDER = 0x1001
    const val CODE_ADDRESS_RECEIVER = 0x1002
    const val CODE_BIGORDER = 0x1004
    const val CODE_REMARK = 0x1003
    const val CODE_INSURANCE = 0x1005
    const val CODE_COLLECTION = 0x1006
    const val CODE_MONTHCARD = 0x1007
    const val CODE_COUPON = 0x1008
    /**
     * CODE_REDPACKET and UPDATE_COLLECTION_CODE both equal 0x1018, so a comparison against either
     * one also matches the other.
     */
    const val CODE_REDPACKET = 0x1018
    const val CODE_KA_SHOP_CHOOSE = 0x1009
    const val CODE_ADDRESS_SUG_SENDER = 0x1010
    const val CODE_ADDRESS_SUG_RECEIVER = 0x1011
    const val CODE_INSURANCE_C = 0x1012
    const val CODE_INSURANCE_SB = 0x1013
    const val CODE_GOODTYPE_C = 0x1014
    const val CODE_GOODTYPE_SB = 0x1015
    const val CODE_GOODTYPE_SHOP = 0x1016
    const val CODE_INVITATION_CODE = 0x1017
    const val CODE_INVITATION_CODE_STR = "invitation_code"
    const val UPDATE_COLLECTION_CODE = 0x1018

    const val UPDATE_SCAN_MONEY = "update_scan_money"
    const val UPDATE_SCAN_URL = "update_scan_url"


    const val KEY_CHOICE_TYPE = "choiceType"

    const val KEY_CATEGORY_ID = "CategoryId"

    const val RESULT_NAME = "result_name"

    const val RESULT_ADDR_DETAIL = "result_addr_detail"

    const val RESULT_SHOP_NAME = "result_shop_name"
    const val RESULT_ADDR = "result_addr"
    const val RESULT_EXT = "result_ext"
    const val RESULT_PHONE = "result_phone"
    const val RESULT_CITY_NAME = "result_city_name"
    const val RESULT_SHOP_ID = "result_shop_id"
    const val RESULT_LAT = "result_lat"
    const val RESULT_LNG = "result_lng"
    const val RESULT_IS_POI_TYPE = "result_is_poi_type"
    /**
     * Unlike the other result_ keys, this value is camelCase.
     */
    const val RESULT_IS_ORDERFROMOCR = "isOrderFromOcr"



    const val KET_INFO_TYPE = "info_type"
    const val KEY_MATERIAL = "Material" //搜索Ka商品的参数
    const val KEY_SEARCH_STR = "searchStr"
    const val KEY_SEARCH_MODEL = "searchModel"

    const val KEY_SHOP_ID = "shopID"

    const val KEY_VIEW_TYPE = "view_type"

    const val KEY_PROCESS_ID = "processId"

    const val KEY_MODEL = "model"
}
