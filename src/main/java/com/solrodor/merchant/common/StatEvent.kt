/*
 * Defines a fixed catalogue of analytics events as enum constants, each holding an event id, a
 * label and optional ids for other client types. One five-property constructor builds every
 * constant. The last three properties default to false and empty strings, so most entries pass
 * only two values, and named arguments let an entry set eventIdNewSB while leaving eventIdKA at
 * its default. Entries marked isAllTypeEvent fill eventIdKA and/or eventIdNewSB alongside or
 * instead of eventId. In the dotted-key entries further down, several constants share one eventId
 * and differ only by eventLabel. Because eventLabel is a var on singleton constants, any
 * reassignment is seen by every user of that constant.
 */
package com.solrodor.merchant.common

/**
 * 统计事件名称
 *
 */
enum class StatEvent constructor(
    val eventId: String, // 事件ID
    var eventLabel: String, // 事件标签，直观显示在统计后台
    val isAllTypeEvent: Boolean = false,//标记B C 端都会打此类日志。不做额外处理
    val eventIdKA: String = "",
    val eventIdNewSB: String = ""
) {
    /**
     * 账号相关
     */
    USER_REGISTE_EVENT("user_registe", "用户注册成功"),

    /**
     * 订单相关
     */
    ORDER_TAB_ALL_SHOW("order_list_all_show", "全部订单的展现次数"),
    /**
     * Together with ORDER_TAB_ALL_SHOW this splits the order-list tabs in two: one id for the all
     * tab and a single shared id for every other status tab.
     */
    ORDER_TAB_OTHER_SHOW("order_list_other_show", "其他订单状态的点击次数"),


    /**
     * Like the entries above, only id and label are given, so isAllTypeEvent is false and both
     * alternate ids stay empty.
     */
    ORDER_REPOST_CLICK("order_repost_click", "重新发单点击次数"),
    ORDER_CANCEL_CLICK("order_cancel_click", "取消订单点击次数"),

    /**
     * Shop and date filter tabs are counted under separate ids, so a click on one never adds to
     * the other's count.
     */
    SHOP_SELECT_CLICK("shop_select_click", "店铺选择tab的点击次数"),
    DATE_SELECT_CLICK("date_select_click", "日期筛选tab的点击次数"),

    /**
     * The phone icon and the cancel button of the dialog it opens are tracked as two constants, so
     * the two counts can be compared.
     */
    ORDER_DETAIL_PHONE_CLICK("order_detail_phone_click", "电话旁的icon点击次数"),
    ORDER_DETAIL_PHONE_CANCEL("order_detail_phone_cancel", "电话号码弹窗的取消button点击次数"),





    /**
     *   ************************
     * ka统计数据字段
     *   ************************
     */

    // ka查看订单管理页点击量
    KA_ORDERLIST_CLICK("ka_orderlist_click", "KA查看订单管理页点击量"),
    // ka备注信息点击量
    KA_REMARK_CLICK("ka_remark_click", "KA备注信息点击量"),
    // ka计价规则点击量
    KA_PRICERULE_CLICK("ka_priceinfo_click", "KA计价规则点击量"),

    /**
     *   ************************
     * WLB统计数据字段
     *   ************************
     */
    // WLB查看订单管理页点击量
    C_ORDERLIST_CLICK("c_orderlist_click", "C查看订单管理页点击量"),
    // WLB备注信息点击量
    C_REMARK_CLICK("c_remark_click", "C备注信息点击量", true,eventIdNewSB = "newsb_remark_click"),
    // WLB计价规则点击量
    C_PRICERULE_CLICK("c_priceinfo_click", "C计价规则点击量"),


    /**
     *   ************************
     * ka统计 用户行为数据字段
     *   ************************
     */
    /**KA商家启动（登录）次数*/
    LOGIN_KA_SUPLY("launch_app_ka_suply", "KA商家启动次数"),
    /**KA门店启动（登录）次数*/
    LOGIN_KA_SHOP("launch_app_ka_shop", "KA门店启动次数"),
    /**小B启动（登录）次数*/
    LOGIN_SB("launch_app_sb", "小B启动次数"),
    /** C用户登录（登录）次数*/
    LOGIN_C("launch_app_custom", "C用户启动次数"),
    /**C企业用户登录（登录）次数*/
    LOGIN_C_ENTERPRISE("launch_app_custom_enterprise", "C企业用户启动次数"),
    /**KA商家发单次数*/
    PUBLISH_ORDER_KA_SUPLY("publish_order_ka_suply", "KA商家发单次数"),
    /**KA门店发单次数*/
    PUBLISH_ORDER_KA_SHOP("publish_order_ka_shop", "KA门店发单次数"),

    /**小B发单次数*/
    PUBLISH_ORDER_SB("publish_order_sb", "小B发单次数"),

    /**C用户发单次数*/
    PUBLISH_ORDER_C("publish_order_c", "C用户发单次数"),

    /**C企业用户发单次数*/
    PUBLISH_ORDER_C_ENTERPRISE("publish_order_c_enterprise", "C企业用户发单次数"),

    /**C用户发单立即支付（支付）次数*/
    PUBLISH_ORDER_C_PAYNOW("publish_order_c_paynow", "C用户发单立即支付"),
    /**C用户发单月结支付次数*/
    PUBLISH_ORDER_C_PAYMONTH("publish_order_c_paymonth", "C用户发单月结支付"),
    /**C用户发单线下支付次数*/
    PUBLISH_ORDER_C_PAYOFFLINE("publish_order_c_payoffline", "C用户发单线下支付"),
    /**C用户发单到付次数*/
    PUBLISH_ORDER_C_PAYRECEIVER("publish_order_c_payreceiver", "C用户发单到付"),

    /**C用户打开企业认证页面的次数*/
    ENTERPRISE_REG_ENTER("enterprise_reg_enter", "C用户打开企业认证页面"),

    /**C用户企业认证成功的次数*/
    ENTERPRISE_REG_SUCCESS("enterprise_reg_success", "C用户企业认证成功"),

    /**C用户企业认证时上传执照的次数*/
    ENTERPRISE_REG_LICENSE("enterprise_reg_license", "C用户企业认证上传执照"),

    /**
     * These three developer-binding entries share the _sb suffix in their ids and set no alternate
     * ids.
     */
    DEVELOPER_ENTER_SB("developer_enter_sb", "小B用户进入开发者绑定页面"),
    DEVELOPER_BIND_SB("developer_bind_sb", "小B用户绑定开发者操作"),
    DEVELOPER_UNBIND_SB("developer_unbind_sb", "小B用户解绑开发者操作"),

    /**
     * Invoice and stub success are separate constants with no alternate ids.
     */
    OPEN_INVOICE("open_invoice", "用户开发票成功"),

    OPEN_STUB("open_stub", "用户开存根成功"),

    /**
     * The callback attempt count is fixed into each constant, from 1 to 4. A success on any
     * further attempt has no entry of its own, while failure and timeout each have a dedicated id.
     */
    CHARGE_CALLBACK_1("charge_result_1","充值回调一次成功"),
    CHARGE_CALLBACK_2("charge_result_2","充值回调两次成功"),
    CHARGE_CALLBACK_3("charge_result_3","充值回调三次成功"),
    CHARGE_CALLBACK_4("charge_result_4","充值回调四次成功"),
    CHARGE_CALLBACK_FAIL("charge_result_fail","充值失败有回调"),
    CHARGE_CALLBACK_TIMEOUT("charge_result_timeout","充值回调超时"),

    //C
    receiver_info_enter("c_receiver_info_enter","C收件信息页面进入次数",true,"ka_receiver_info_enter","newsb_receiver_info_enter"),
    /**
     * Because eventIdKA is named, eventIdNewSB keeps its empty default. receiver_info_enter above
     * instead passes both alternate ids positionally.
     */
    sender_sug_enter("c_sender_sug_enter","C寄件人地址选择SUG页面的进入次数",true,eventIdKA = "ka_sender_sug_enter"),
    receiver_sug_enter("c_receiver_sug_enter","C收件人地址选择SUG页面的进入次数",true,eventIdKA = "ka_receiver_sug_enter"),
    commonaddress_check("c_commonaddress_check","C添加到常用地址勾选框的点击量",true,eventIdKA = "ka_commonaddress_check"),
    receiver_copy_click("c_receiver_copy_click","C收件人地址粘贴板点击量",true,eventIdKA = "ka_receiver_copy_click"),
    sender_confirm_click("c_sender_confirm_click","C寄件人信息页确认按钮点击量",true,eventIdKA = "ka_sender_confirm_click"),
    receiver_confirm_click("c_receiver_confirm_click","C收件人信息页确认按钮点击量",true,eventIdKA = "ka_receiver_confirm_click"),
    orderedit_show("c_orderedit_show","C确认订单页的展示次数",true,eventIdKA = "ka_orderedit_show"),
    /**
     * Both alternate ids are passed positionally here: the fourth argument is eventIdKA and the
     * fifth is eventIdNewSB.
     */
    orderedit_cargo_click("c_orderedit_cargo_click","C确认订单页_物品信息栏点击量",true,"ka_orderedit_cargo_click","newsb_orderedit_cargo_click"),
    orderedit_time_click("c_orderedit_time_click","C确认订单页_期望送达时间栏点击量",true,"ka_orderedit_time_click","newsb_orderedit_time_click"),
    settings_click("c_settings_click","C设置中心点击量",true,eventIdKA = "ka_settings_click"),
    settings_addr_click("c_settings_addr_click","C设置_常用地址点击量",true,eventIdKA = "ka_settings_addr_click"),
    settings_psw_click("c_settings_psw_click","C设置_修改密码点击量",true,eventIdKA = "ka_settings_psw_click"),
    order_search_click("c_order_search_click","C搜索订单按钮点击量",true,eventIdKA = "ka_order_search_click"),
    /**
     * Unlike its neighbours, this entry sets no alternate ids. Its KA form exists as the separate
     * constant ka_sender_info_enter below.
     */
    c_sender_info_enter("c_sender_info_enter","C寄件信息页面进入次数"),
    /**
     * Here eventIdKA is skipped and stays empty, while eventIdNewSB is set by name.
     */
    c_publishorder_click("c_publishorder_click","C立即发单按钮的点击量",true,eventIdNewSB = "newsb_publishorder_click"),
    c_pricedetail_click("c_pricedetail_click","C查看费用明细按钮点击量"),
    c_mapfocus_click("c_mapfocus_click","C地图聚焦按钮点击量"),
    c_usercenter_click("c_usercenter_click","C个人中心入口按钮点击量"),
    c_market_click("c_market_click","邀请有礼入口点击量_侧栏_首页合计"),
    c_orderedit_paytype("c_orderedit_paytype","确认订单页_支付方式栏点击量"),
    /**
     * Same pattern as c_publishorder_click: flagged for all types, but with only a NewSB alternate
     * id.
     */
    c_orderedit_coupon("c_orderedit_coupon","确认订单页_优惠券栏点击量",true,eventIdNewSB = "newsb_orderedit_coupon"),
    c_pay_success("c_pay_success","支付成功次数"),
    c_usercenter_wallet("c_usercenter_wallet","个人中心_我的钱包点击量"),
    c_usercenter_coupon("c_usercenter_coupon","个人中心_优惠券点击量"),
    c_coupon_change("c_coupon_change","兑换优惠券按钮点击量"),
    c_coupon_check_unable("c_coupon_check_unable","查看失效优惠券点击量"),
    enterprise_charge("enterprise_charge","企业账号_立即充值按钮_点击量"),
    enterprise_call("enterprise_call","企业信息页点击量_客服图标点击量"),
    c_share_wx("c_share_wx","分享微信好友点击量"),
    c_share_wx_circle("c_share_wx_circle","分享朋友圈点击量"),

    //ka
    ka_sender_info_enter("ka_sender_info_enter","KA寄件信息页面进入次数"),
    /**
     * These KA entries are standalone constants. They are not reached through the eventIdKA of the
     * matching c_ entries above.
     */
    ka_publishorder_click("ka_publishorder_click","KA立即发单按钮的点击量"),
    ka_pricedetail_click("ka_pricedetail_click","KA查看费用明细按钮点击量"),
    ka_mapfocus_click("ka_mapfocus_click","KA地图聚焦按钮点击量"),
    ka_usercenter_click("ka_usercenter_click","KA个人中心入口按钮点击量"),

    /**
     * These three count KA clicks on the order-amount, declared-value and cash-on-delivery rows of
     * the order confirmation page.
     */
    ka_bigorder_click("ka_bigorder_click","确认订单页_订单金额栏点击量"),
    ka_baojia_click("ka_baojia_click","确认订单页_保价栏点击量"),
    ka_daishou_click("ka_daishou_click","确认订单页_代收货款栏点击量"),

    //一键发单
    oneclick_switch_open("","一键发单入口打开点击量",true,"ka_oneclick_switch_open","newsb_oneclick_switch_open"),
    /**
     * The one-click group passes an empty eventId and fills both alternate ids, so only eventIdKA
     * and eventIdNewSB carry a name for these events.
     */
    oneclick_switch_close("","一键发单入口关闭点击量",true,"ka_oneclick_switch_close","newsb_oneclick_switch_close"),
    oneclick_publish_suc("","一键发单成功次数",true,"ka_oneclick_publish_suc","newsb_oneclick_publish_suc"),
    oneclick_to_publish_list("","一键发单绑定页进入次数",true,"ka_oneclick_to_publish_list","newsb_oneclick_to_publish_list"),

    //订单状态
    order_in_progress("c_order_in_progress","进行中订单tab",true,"ka_order_in_progress","newsb_order_in_progress"),
    // 免密支付
    pay_nopwd_set("","免密支付设置",true,"","newsb_pay_nopwd_set"),
    /**
     * Every argument is positional: eventIdKA is passed as an empty string, and only eventIdNewSB
     * names the event.
     */
    pay_nopwd_open("","免密支付立即开启",true,"","newsb_pay_nopwd_open"),
    // 订单筛选
    order_screen("c_order_screen","订单筛选",true,"ka_order_screen","newsb_order_screen"),
    /**
     * The four date ranges run from within 3 days up to more than a month. Each range is its own
     * constant, numbered 1 to 4 in the NewSB id.
     */
    date_sel_1("","订单时间3天以内",true,"","newsb_date_sel_1"),
    date_sel_2("","订单时间一周以内",true,"","newsb_date_sel_2"),
    date_sel_3("","订单时间一月以内",true,"","newsb_date_sel_3"),
    date_sel_4("","订单时间一月以上",true,"","newsb_date_sel_4"),

    //KA打点
    ka_publish_addtip("","KA发单页加小费次数",true,"ka_publish_addtip",""),
    /**
     * These mirror the password-free payment entries the other way round: only eventIdKA is filled
     * and eventIdNewSB is passed empty.
     */
    ka_order_addtip("","KA待接单加小费次数",true,"ka_order_addtip",""),
    ka_order_confirm_addtip("","ka待接单确认支付加小费次数",true,"ka_order_confirm_addtip",""),
    //支付方式点击
    android_pay_click("android_pay_click","C andorid Pay使用次数"),
    /**
     * The payment-method clicks set neither alternate ids nor the all-type flag, so each has a
     * single C-side id.
     */
    up_pay_click("up_pay_click","C up Pay使用次数"),
    cmb_pay_click("cmb_pay_click","C cmb 招行Pay使用次数"),
    charge_gift_activity("charge_gift_activity","侧边栏充值有礼事件统计"),
    //大图广告点击
    ucenter_ad_click("ucenter_ad_click","个人中心广告栏点击",true,"ka_ucenter_ad_click","xb_ucenter_ad_click"),


    //智能识别字段
    intelligent_recognition_address_cut("intelligentRecognition","addressCut"), //地址识别剪贴板按钮点击
    /**
     * These entries reuse one eventId and tell outcomes apart by eventLabel. The id alone
     * therefore cannot identify the constant; only the constant itself or the id-and-label pair
     * can.
     */
    intelligent_recognition_address_cut_success("intelligentRecognition", "addressCutSuccess"),//剪贴板获取成功，地址识别成功
    intelligent_recognition_address_cut_fail("intelligentRecognition", "addressCutFail"),//剪贴板获取失败，或地址识别失败
    intelligent_recognition_address_sug("intelligentRecognition", "addressSug"),//用户选择或输入的SUG地址
    intelligent_recognition_address_regeo("intelligentRecognition", "addressRegeo"),//地址识别回填地址（录入订单）

    //mc  我寄快递→手动录入
    mc_main_manual_tag_click_smailbm("main.manual.tag.click", "smailbm"),//选择我寄快递提交手动录入订单
    //mc  跑腿业务 →手动派单
    mc_main_manual_tag_click_runerrand("main.manual.tag.click", "runerrand"),//选择跑腿业务提交手动派单
    //mc  我寄快递→一键下单
    mc_main_fast_tag_click_smailbm("main.fast.tag.click", "smailbm"),//选择我寄快递提交一键下单
    //mc  跑腿业务 →一键下单
    mc_main_fast_tag_click_runerrand("main.fast.tag.click", "runerrand"),//选择跑腿业务提交一键下单
    //mc  我寄快递→去授权跳转
    mc_main_goto_authorized_click_smailb("main.goto.authorized.click", "smailb"),//点击去授权按钮跳转
    //mc  跑腿业务 →去授权跳转
    mc_main_goto_authorized_click_runerrand("main.goto.authorized.click", "runerrand"),//点击去授权按钮跳转
    //mc  我寄快递→新增授权
    mc_main_authorised_party_click_smailbm("main.authorised.party.click", "smailbm"),//点击新增授权按钮的
    //mc  跑腿业务 →新增授权
    mc_main_authorised_party_click_runerrand("main.authorised.party.click", "runerrand"),//点击新增授权按钮的
    //mc  我寄快递→授权方式
    mc_main_candao_waytype_manual_smailbm("main.candao.waytype.manual", "smailb"),//点击手动发单按钮的（双屏订单）
    //mc  跑腿业务 →授权方式
    mc_main_candao_waytype_manual_runerrand("main.candao.waytype.manual", "runerrand"),//点击手动发单按钮的（双屏订单）
    //mc  我寄快递→立即充值去点击
    mc_main_candao_waytype_auto_click_smailbm("main.candao.waytype.auto.click", "smailb"),//点击立即充值按钮（双屏订单）
    //mc  跑腿业务 →立即充值去点击
    mc_main_candao_waytype_auto_click_runerrand("main.candao.waytype.auto.click", "runerrand"),//点击立即充值按钮（双屏订单）
    //mc  我寄快递→立即充值
    mc_main_candao_recharge_click_smailbm("main_candao_recharge_click", "smailb"),//点击立即充值的
    //mc  跑腿业务 →立即充值
    mc_main_candao_recharge_click_runerrand("main_candao_recharge_click", "runerrand"),//点击立即充值的
    //mc  我寄快递→手动下单提示框 同意
    mc_main_candao_manual_alert_ok_smailbm("main.candao.manual.alert.ok", "smailb"),//点击手动下单弹窗确定按钮
    //mc  跑腿业务 →手动下单提示框 同意
    mc_main_candao_manual_alert_ok_runerrand("main.candao.manual.alert.ok", "runerrand"),//点击手动下单弹窗确定按钮
    //mc  我寄快递→手动下单提示框 取消
    mc_main_candao_manual_alert_cancel_smailbm("candao.manual.alert.cancel", "smailbm"),//点击手动下单弹窗取消按钮的
    //mc  跑腿业务 →手动下单提示框 取消
    mc_main_candao_manual_alert_cancel_runerrand("candao.manual.alert.cancel", "runerrand"),//点击手动下单弹窗取消按钮的
    //mc  我寄快递→立即充值弹窗确认按钮
    mc_main_candao_recharge_alert_ok_smailbm("main.candao.recharge.alert.ok", "smailbm"),//点击双屏充值提醒弹窗确定按钮（双屏订单）
    //mc  跑腿业务 →立即充值弹窗确认按钮
    mc_main_candao_recharge_alert_ok_runerrand("main.candao.recharge.alert.ok", "runerrand"),//点击双屏充值提醒弹窗确定按钮（双屏订单）
    //mc  我寄快递→立即充值弹窗取消按钮
    mc_candao_recharge_alert_cancel_smailbm("candao.recharge.alert.cancel", "smailbm"),//点击双屏充值提醒弹窗取消按钮
    //mc  跑腿业务 →立即充值弹窗取消按钮
    mc_candao_recharge_alert_cancel_runerrand("candao.recharge.alert.cancel", "runerrand"),//点击双屏充值提醒弹窗取消按钮

    //用户投诉----------形式类型：show点击曝光      click点击
    order_complaint_input_show_orderdetail("order.complaint.input.show", "orderdetail"),//在【订单详情】选择目的地时显示输入框
    /**
     * Where the complaint input appears is carried in eventLabel (orderdetail or service). The
     * show id and the click id each cover two constants.
     */
    order_complaint_input_show_service("order.complaint.input.show", "service"),//在【客服中心】选择目的地时显示输入框
    order_complaint_input_click_orderdetail("order.complaint.input.click", "orderdetail"),//点击【订单详情】中的投诉输入框
    order_complaint_input_click_service("order.complaint.input.click", "service"),//点击【客服中心】中的投诉输入框

    /**
     * Here eventLabel holds the interaction kind, show or select, under one orderlist id.
     */
    order_complaint_orderlist_show("order.complaint.orderlist", "show"),//展示订单列表
    order_complaint_orderlist_select("order.complaint.orderlist", "select"),//点击提交列表选择一个订单后跳转
    /**
     * For the view and next entries, the only label is the interaction kind, so each id maps to a
     * single constant.
     */
    order_complaint_view("order.complaint.view", "show"),//用户确认投诉订单中的当前订单
    order_complaint_next("order.complaint.next", "click"),//用户投诉订单确认页面，点击下一步按钮
    /**
     * The complaint type (lose, damaged or other) is the label. The note show id and the note
     * click id each span three constants.
     */
    order_complaint_note_show_lose("order.complaint.note.show", "lose"),//投诉备注弹框展示且为用户选择投诉类型为“丢件”
    order_complaint_note_show_damaged("order.complaint.note.show", "damaged"),//投诉备注弹框展示且为用户选择投诉类型为“破损”
    order_complaint_note_show_other("order.complaint.note.show", "other"),//投诉备注弹框展示且为用户选择投诉类型为“其他”
    order_complaint_note_click_lose("order.complaint.note.click", "lose"),//投诉备注弹框中，点击提交按钮且为用户选择投诉类型为“丢件”
    order_complaint_note_click_damaged("order.complaint.note.click", "damaged"),//投诉备注弹框中，点击提交按钮且为用户选择投诉类型为“破损”
    order_complaint_note_click_other("order.complaint.note.click", "other"),//投诉备注弹框中，点击提交按钮且为用户选择投诉类型为“其他”
    order_complaint_recordlist("order.complaint.recordlist", "show"),//用户投诉记录列表展示
    /**
     * The recordlist and status entries both use show as their label and are told apart only by
     * id.
     */
    order_complaint_status("order.complaint.status", "show"),          //投诉状态弹窗展示

    //credit
    setup_bind_bd_input("setup.bindbd.input", "click"),//绑定营业部输入框点击量

    /**
     * buryingPointValue() runs once per constant when the enum class is initialised. The label is
     * then fixed unless some code reassigns the mutable eventLabel.
     */
    setup_accept_open("setup.accept.open", buryingPointValue()),//承运时效保障开启按钮点击量
    setup_accept_close("setup.accept.close", buryingPointValue()),//承运时效保障关闭按钮点击量
    setup_accept_num_plus("setup.accept.num.plus", buryingPointValue()),//承运时效保障输入框改变量
    setup_accept_num_subtract("setup.accept.num.subtract", buryingPointValue()),//承运时效保障数字选择框减数点击量

    /**
     * The quality entries follow the same open, close, plus and subtract scheme as the accept
     * entries above, each with its own dotted id.
     */
    setup_quality_open("setup.quality.open", buryingPointValue()),//品质服务保障开启按钮点击量
    setup_quality_close("setup.quality.close", buryingPointValue()),//品质服务保障关闭按钮点击量
    setup_quality_num_plus("setup.quality.num.plus", buryingPointValue()),//品质服务保障数字选择框数字改变量
    setup_quality_num_subtract("setup.quality.num.subtract", buryingPointValue()),//品质服务保障数字选择框减数点击量

    /**
     * The receipt toggles and the preview entry also take their labels from buryingPointValue() at
     * class initialisation.
     */
    setup_receipt_open("setup.receipt.open", buryingPointValue()),//单据展示为您开启按钮点击量
    setup_receipt_close("setup.receipt.close", buryingPointValue()),//单据展示为您关闭按钮点击量
    setup_view_show("setup.view.show", buryingPointValue()),//诚信体系预览按钮点击量

    /**
     * Each input-field entry gets its label from buryingPointValue(), so only the dotted id
     * distinguishes these constants from one another.
     */
    shop_input_click("shop.input.click", buryingPointValue()),//店铺验证学信输入框点量
    shopinfo_input_click("shopinfo.input.click", buryingPointValue()),//业务信息验证学信输入框点击量
    business_input_click("business.input.click", buryingPointValue()),//营业范围验证学信输入框点击量
    logistic_input_click("logistic.input.click", buryingPointValue()),//物流资质验证学信输入框点击量

    /**
     * There is one constant per logistics qualification button, each with a distinct id and a
     * label computed the same way as the entries above.
     */
    logistic_about_click("logistic.about.click", buryingPointValue()),//了解物流资质按钮点击量
    logistic_common_click("logistic.common.click", buryingPointValue()),//常规物流资质按钮点击量
    logistic_quality_click("logistic.quality.click", buryingPointValue()),//品质物流资质按钮点击量
    logistic_brand_click("logistic.brand.click", buryingPointValue()),//品牌物流资质按钮点击量
    logistic_discount_click("logistic.discount.click", buryingPointValue()),//特惠物流资质按钮点击量
    logistic_honour_click("logistic.honour.click", buryingPointValue()),//荣誉物流资质按钮点击量
    logistic_save_click("logistic.save.click", buryingPointValue()),//保存物流资质按钮点击量

    //保价
    order_sending_insure_sw("order.sending.insure", "show"),//发单页保险浮层点击量
    /**
     * The show and click for the insurance layer share one id and differ by label, the same pair
     * scheme the landing-page entries below use.
     */
    order_sending_insure_ck("order.sending.insure", "click"),//发单页保险浮层点击量
    landing_insure_page_sw("create.order.insure.page", "show"),//发单页保险落地页展示量
    landing_insure_order_page_sw("order.insure.page", "show"),//订单页保险落地页展示量
    /**
     * The submit clicks are split by landing-page origin, create or order, into two ids that both
     * carry the click label.
     */
    landing_insure_sumbit_ck("insure.page.submit.create", "click"),//发单页保险落地页提交按钮点击量
    landing_insure_sumbit_order_ck("insure.page.submit.order", "click"),//订单页保险落地页提交按钮点击量

    order_orderinfor_photo_sw("order.orderinfor.photo.show", "show"),//寄物照片怕曝光量
    /**
     * This label is an empty string, so unlike the show entry above, the photo click is told apart
     * only by its own id.
     */
    order_orderinfor_photo_ck("order.orderinfor.photo.click", ""),//寄物照片怕点击量
    /**
     * The small-insurance entry likewise passes an empty label.
     */
    create_order_small_insure("create.order.small.insure",""),    //小件保险打点

    //Create Order Interactive Detail
    //创单页面关于提交订单按钮的点击，曝光。创单页面上配送方式点击，日结月结点击
    create_order_submit_status_show("create.order.commit.show", buryingPointValue()), //发单页提交订单按钮曝光量
    /**
     * The delivery-method and daily-settlement switch entries on the create-order page take their
     * labels from buryingPointValue().
     */
    create_order_paytype_click("create.order.paytype.click", buryingPointValue()),  //发单页切换了配送方式量
    create_order_monthpay_click("create.order.monthpay.click", buryingPointValue()),//发单页切换了日结量

    //个人中心打点相关
    usercenter_page_show("usercenter.page.show", buryingPointValue()),//个人中心页面曝光量
    /**
     * The user-center entries also use computed labels. The wallet entry and the
     * monthly-settlement entry each have their own dotted id.
     */
    usercenter_wallet_click("usercenter.wallet.click", buryingPointValue()),//个人中心我的余额点击量
    /**
     * As the last entry it has no trailing comma, so an entry added after it needs a comma placed
     * before the new constant.
     */
    wallet_month_manage_click("wallet.month.manage.click", buryingPointValue())//我的余额-月结管理-点击量

    /**
     * The semicolon closes the entry list. Any properties or functions added to the enum body must
     * go after it.
     */
    ;
}
