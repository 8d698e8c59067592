/*
 * Defines analytics event names as string constants, grouped by screen: order cancellation, order
 * placement and payment, login, home, order detail, address change, company creation, business
 * binding and the mine page. Each is a const val, so the compiler inlines the literal into the
 * code that uses it, and a changed value only takes effect where that code is recompiled. Most
 * values follow a page_element_action shape, with a camelCase page prefix and a show or click
 * suffix, but several depart from it, as the comments below note.
 */
package com.solrodor.merchant.common.log

object LogEvent {
    /**
     * Has no page prefix and no action suffix; the value is just activity_user.
     */
    const val EVENT_ACTIVITY_USER = "activity_user"

    /**
     * 我要落单
     */
    const val EVENT_ORDER_CANCEL_CLICK = "order_cancel_click"
    /**
     * These first two values use the snake-case prefix order_cancel_, while the rest of this group
     * use orderCancel_, so a filter on one prefix misses the other.
     */
    const val EVENT_ORDER_CANCEL_SHOW = "order_cancel_show"
    const val EVENT_ORDER_CANCEL_ADDRESS_CLICK = "orderCancel_address_click"
    const val EVENT_ORDER_CANCEL_DONE_CLICK = "orderCancel_done_click"
    const val EVENT_ORDER_CANCEL_WAIT_CLICK = "orderCancel_wait_click"
    /**
     * These constant names drop the EVENT_ prefix, but the values keep the orderCancel_ form with
     * four segments: page, changedAddress, alert, action.
     */
    const val ORDER_CANCEL_CHANGED_ADDRESS_ALERT_SHOW = "orderCancel_changedAddress_alert_show"
    const val ORDER_CANCEL_CHANGED_ADDRESS_ALERT_CANCEL_CLICK =
        "orderCancel_changedAddress_alert_cancel_click"
    const val ORDER_CANCEL_CHANGED_ADDRESS_ALERT_CONFIRM_CLICK =
        "orderCancel_changedAddress_alert_confirm_click"

    const val EVENT_PLACE_ORDER_ARRIVE_PAY_CLICK = "placeOrder_arrivePay_click"
    const val EVENT_PLACE_ORDER_SMALL_AMOUNT_INSURED_SHOW = "placeOrder_smallAmountInsured_show"
    /**
     * These values write pickupcode and completecode as single lowercase words, unlike the
     * camelCase element names used in the other placeOrder_ values.
     */
    const val EVENT_PLACE_ORDER_COMPLETE_CODE_CLICK = "placeOrder_completecode_click"
    const val EVENT_PLACE_ORDER_PICKUP_CODE_CLICK = "placeOrder_pickupcode_click"
    const val EVENT_PLACE_ORDER_MONTH_CARD_PAY_CLICK = "placeOrder_monthCardPay_click"
    const val EVENT_PLACE_ORDER_COMPANY_PAY_CLICK = "placeOrder_companyPay_click"
    const val EVENT_PLACE_ORDER_OFFLINE_PAY_CLICK = "placeOrder_offlinePay_click"
    const val EVENT_PLACE_ORDER_ONLINE_PAY_CLICK = "placeOrder_onlinePay_click"
    const val EVENT_PLACE_ORDER_PAY_MONEY_CLICK = "placeOrder_payMoney_click"
    const val EVENT_PLACE_ORDER_SCAN_PAY_SHOW = "placeOrder_scanPay_show"
    const val EVENT_PLACE_ORDER_ADD_PAY_IMAGE_CLICK = "placeOrder_addPayImage_click"
    const val EVENT_PLACE_ORDER_WALLET_PAY_CLICK = "placeOrder_walletPay_click"
    /**
     * These use the same element words as the placeOrder_ pair above but under the setup prefix,
     * so the two screens are reported as different events.
     */
    const val EVENT_SETUP_PICKUP_CODE_CLICK = "setup_pickupcode_click"
    const val EVENT_SETUP_COMPLETE_CODE_CLICK = "setup_completecode_click"
    const val EVENT_PLACE_ORDER_PAY_TYPE_CLICK = "placeOrder_payType_click"

    /**
     * 点击下单
     */
    const val PLACE_ORDER_SEND_ORDER_CLICK = "placeOrder_sendOrder_click"
    const val PLACE_ORDER_AGREEMENT_CLICK = "placeOrder_agreement_click"
    const val PLACE_ORDER_NOTE_CLICK = "placeOrder_note_click"
    const val PLACE_ORDER_NOTE_QUICK_CLICK = "placeOrder_noteQuick_click"
    const val PLACE_ORDER_GOODS_VALUE_CLICK = "placeOrder_goodsValue_click"
    const val PLACE_ORDER_GOODS_CONFIRM_CLICK = "placeOrder_goodsConfirm_click"
    const val PLACE_ORDER_RETURN_LAST_PAGE_CLICK = "placeOrder_returnLastPage_click"
    const val PLACE_ORDER_RETURN_LAST_PAGE_MODAL_CLICK = "placeOrder_returnLastPageModal_click"
    /**
     * 在线支付
     */
    const val ONLINE_PAY_SUCCESS = "onlinePay_paySuccess"
    const val ONLINE_PAY_CONFIRM_BUTTON_CLICK = "onlinePay_confirmButton_click"
    //点击【通讯录】快捷入口
    const val ADDRESS_CX_CLICK = "address_cx_click"
    //点击选择通讯录联系人【确定】按钮
    const val ADDRESS_CX_OK_CLICK = "address_cx_ok_click"
    const val ONLINE_PAY_CHANNEL_SELECT_CLICK = "onlinePay_channelSelect_click"

    /**
     * 扫码支付
     */
    const val EVENT_PLACE_ORDER_SCAN_PAY_CLICK = "placeOrder_scanPay_click"
    /**
     * 登录
     */
    const val EVENT_LOGIN_RESULT = "login_result"
    const val LOGIN_ACCOUNT_LOGIN_CLICK = "login_accountLogin_click"
    const val LOGIN_PHONE_LOGIN_CLICK = "login_phoneLogin_click"
    const val LOGIN_PROTOCOL_MODAL_CLICK = "login_protocolModal_click"
    /**
     * Has no action suffix; the value ends in registerLogin.
     */
    const val LOGIN_REGISTER_LOGIN = "login_registerLogin"
    /**
     * 首页权限服务
     */
    //点击底部业务类型埋点
    const val EVENT_HOME_SERVICE_SWITCH = "home_service_switch"
    const val EVENT_HOME_PROCESSING_VIEW_SHOW = "home_processingView_show"
    const val EVENT_HOME_PROCESSING_VIEW_CLICK = "home_processingView_click"
    /**
     * The value has four segments because c stands alone between home and feedView.
     */
    const val EVENT_HOME_C_FEED_VIEW_SHOW = "home_c_feedView_show"
    const val EVENT_HOME_C_FEED_VIEW_CLICK = "home_c_feedView_click"
    /**
     * 首页通知服务
     */
    const val HOME_SENDER_COMPLETE = "home_sender_complete"
    const val HOME_RECEIVER_COMPLETE = "home_receiver_complete"
    /**
     * 首页
     */
    const val EVENT_HOME_AD_ALERT_SHOW = "home_advertAlert_show"
    const val EVENT_HOME_AD_ALERT_CLICK = "home_advertAlert_click"
    /**
     * 订单详情
     */
    const val ORDER_DETAIL_QUESTION_CLICK = "orderDetail_question_click"
    /**
     * The value uses the plural moreQuestions, while the constant name is singular.
     */
    const val ORDER_DETAIL_MORE_QUESTION_CLICK = "orderDetail_moreQuestions_click"
    const val EVENT_ORDER_DETAIL_KNIGHT_PHONE_CLICK = "orderDetail_knightPhone_click"
    /**
     * The value puts Privacy into the element name, as knightPrivacyPhone, which the constant name
     * leaves out.
     */
    const val EVENT_ORDER_DETAIL_KNIGHT_PRIVACY_PHONE_CANCEL_CLICK =
        "orderDetail_knightPrivacyPhone_cancel_click"
    const val EVENT_ORDER_DETAIL_KNIGHT_PRIVACY_PHONE_OK_CLICK =
        "orderDetail_knightPrivacyPhone_ok_click"
    const val ORDER_DETAIL_DELETE_CLICK = "orderDetail_delete_click"
    const val ORDER_DETAIL_DELETE_DONE_CLICK = "orderDetail_deleteDone_click"
    const val ORDER_DETAIL_DELETE_CANCEL_CLICK = "orderDetail_deleteCancel_click"
    const val ORDER_DETAIL_DELETE_SHOW = "orderDetail_delete_show"
    const val ORDER_DETAIL_CHANGED_ADDRESS_INFO_SHOW = "orderDetail_changedAddressInfo_show"
    const val ORDER_DETAIL_CHANGED_ADDRESS_INFO_CLICK = "orderDetail_changedAddressInfo_click"
    /**
     * 修改地址
     */
    const val CHANGE_ADDRESS_EDIT_ADDRESS_SHOW = "changedAddress_editAddress_show"
    /**
     * The element here is snake case, choice_address, where its neighbours use camelCase such as
     * editAddress.
     */
    const val CHANGE_ADDRESS_CHOICE_ADDRESS_SHOW = "changedAddress_choice_address_show"
    /**
     * The value splits alert into its own segment after confirmInfo, giving four parts before the
     * action.
     */
    const val CHANGE_ADDRESS_CONFIRM_INFO_ALERT_SHOW = "changedAddress_confirmInfo_alert_show"
    const val CHANGE_ADDRESS_CONFIRM_INFO_ALERT_OK_CLICK =
        "changedAddress_confirmInfo_alert_ok_click"

    const val EVENT_BUSINESS_BIND_CLICK = "business_bind_click"

    /**
     * 通用
     */
    const val EVENT_NETWORK_ERROR = "event_network_error"// 网络请求失败
    const val EVENT_PAGE_APPEAR = "page_appear" // 页面出现
    const val EVENT_PAGE_DISAPPEAR = "page_disappear" // 页面消失

    const val ADDRESS_ENTRY_CLICK = "address_entry_click"
    const val ADDRESS_CONFIRM_CLICK = "address_confirm_click"

    /**
     * 开店指南页面
     */
    const val EVENT_COMPANY_CREATE_SHOW = "companyCreate_show"    // 开店指南页面
    const val EVENT_COMPANY_CREATE_COMPANY_NAME_CLICK = "companyCreate_companyName_click"
    const val EVENT_COMPANY_CREATE_HOUSE_NUMBER_CLICK = "companyCreate_houseNumber_click"
    const val EVENT_COMPANY_CREATE_CONTACT_NAME_CLICK = "companyCreate_contactName_click"
    const val EVENT_COMPANY_CREATE_CONTACT_EMAIL_CLICK = "companyCreate_contactEmail_click"
    const val EVENT_COMPANY_CREATE_ADDRESS_CLICK = "companyCreate_address_click"
    const val EVENT_COMPANY_CREATE_LICENSE_CLICK = "companyCreate_license_click"
    /**
     * 企业版首页
     */
    const val EVENT_BUSINESS_HOME_SHOW = "business_home_show"    // 企业版首页
    /**
     * 我的页面
     */
    const val EVENT_MINE_BUSINESS_CLICK = "mine_business_click"
    /**
     * The constant names say UNBINDING, but the values say unbundling, so search by the string
     * when tracing these events.
     */
    const val EVENT_BUSINESS_UNBINDING_CLICK = "business_unbundling_click"
    const val EVENT_BUSINESS_UNBINDING_YES = "business_unbundling_yes"
    const val EVENT_BUSINESS_UNBINDING_NO = "business_unbundling_no"
    const val EVENT_BUSINESS_UNBINDING_KNOWN = "business_unbundling_known"
    /**
     * Both feedback values share the mine_feedback_ prefix, even though one constant is spelled
     * FEEDBACK and the other FEED_BACK.
     */
    const val MINE_FEEDBACK_SHOW = "mine_feedback_show"
    const val MINE_FEED_BACK_CLICK = "mine_feedback_click"

}
