/*
 * Collects the app's server endpoints in one object: relative request paths, full https page
 * addresses, and one host read from configuration at runtime. It also offers a helper that builds
 * a map of common request parameters. Apart from BASE_HTTP_URL and getCommonParams, every member
 * is a compile-time constant. Many page addresses are built by string templates on
 * BASE_AGREEMENZT_URL, so editing that prefix moves all of them at once. The two runtime members
 * read live state: the host comes from WoodpeckerConfig on each access, and the parameter map is
 * filled from DeviceInfo, the application instance, PassAccount and UpgradeHelper on each call.
 */
package com.solrodor.merchant.network

import com.baidu.android.common.util.CommonParam
import com.solrodor.merchant.SFMerchantApplication
import com.solrodor.merchant.common.DeviceInfo
import com.evrario.upgrade.UpgradeHelper
import com.miravio.pass.ui.PassAccount
import com.miravio.tools.lib.woodpecker.WoodpeckerConfig

/**
 * The object holds no mutable fields, so the singleton has no state to reset. Its members are
 * const val, and Kotlin copies their values into each place that uses them at build time; code
 * that only reads them needs rebuilding after an edit here.
 */
object NetworkAPIs {
    /**
     * This is a property with a custom getter, so the config lookup runs again on every access and
     * a changed "url" entry is seen by the next read. Because it is not const, it cannot appear
     * inside the const string templates below. The second argument is the fallback host, and it
     * matches the host written out in the full page addresses; those addresses do not follow the
     * configured value.
     */
    val BASE_HTTP_URL get() = WoodpeckerConfig.config.get("url", "https://web.merchant.example")


    /**
     * The full address is written out here even though it starts with the same prefix as
     * BASE_AGREEMENZT_URL, so editing that prefix does not change this value.
     */
    const val COMPANY_EXPLAIN =
            "https://web.merchant.example/crm/common/nologincheckrender/product/crm/page/company"

    /**
     * 客服中心
     */
    const val CUSTOMER_SERVICE_CENTER_QUESTION =
            "https://web.merchant.example/crm/common/nologincheckrender/product/crm/page/callcenter#/qanda?platform=cliteApp&id="
    /**
     * H5页面地址前缀
     */
    const val BASE_AGREEMENZT_URL = "https://web.merchant.example/crm/common/nologincheckrender/product/crm/page/"
    /**
     * 隐私协议
     */
    const val PRIVACY_PROTOCOL = "https://agreements.merchant.example/armor/agreement/e1d5a80f-d7cc-44e1-a227-2ddc823035fb.html"
    /**
     * 账号注销协议
     */
    const val ACCOUNT_LOGOFF_PROTOCOL = "https://agreements.merchant.example/armor/agreement/5402eb41-ac07-4d66-895a-3aabfeccf03e.html"

    /**
     * 兼道一键授权接口
     */
    const val URL_GET_CANDAO_AUTHORIZE_INFO = "/na/common/getcandaoauthorizeinfo"
    /**
     * 兼道url
     */
    const val CAN_DAO_URL = "https://redirect.can-dao.com/empower/empower.html?"

    /**
     * The string begins with "&" and has no "?", so it is only valid appended to a query that is
     * already open, such as CAN_DAO_URL (which ends with "?") followed by at least one parameter.
     */
    const val CAN_DAO_PASS = "&posId=POS_ID_PLACEHOLDER&brandId=BRAND_ID_PLACEHOLDER"
    /**
     * 是否支持同个手机号一个用户为官方版，另一个用户为兼道版
     */
    const val PERSON_DIRECT_SWITCH = "/na/common/setpersondirectswitch"


    /**
     * 服务协议地址
     */
    const val URL_SERVICE_AGREEMENT = "${BASE_AGREEMENZT_URL}merchantserviceagreement"

    /**
     * 注册协议地址
     */
    const val REGISTER_AGREEMENT_URL =
            "https://web.merchant.example/crm/common/nologincheckrender/product/crm/page/registeragreement"

    /**
     * 开通企业地址
     */
    const val URL_OPEN_ENTERPRISE =
            "https://web.merchant.example/crm/common/nologincheckrender/product/crm/page/enterprise"

    /**
     * cp和ka关闭免密支付
     */
    const val URL_CLOSE_NOPWD_PAY_KA = "/crm/mobile/common/closefreesecretpaynumlist"

    /**
     * cp和ka修改免密支付额度
     */
    const val URL_MODIFY_PAY_NUM_KA = "/crm/mobile/common/modifyfreesecretpaynumlist"

    /**
     * cp和ka开通免密支付
     */
    const val URL_OPEN_NOPWD_PAY_KA = "/crm/mobile/common/openfreesecret"

    /**
     * 开通同城地址
     */
    const val URL_OPEN_CITY_ERRAND =
            "https://web.merchant.example/crm/common/nologincheckrender/product/crm/page/cityerrand"

    /**
     * 保价服务协议
     */
    const val URL_INSURE_SERVICE_AGREEMENT =
            "https://web.merchant.example/crm/common/nologincheckrender/product/crm/page/insureagreement"

    /**
     * 优质物流说明页
     */
    const val URL_LOGISTIC_HELP =
            "https://web.merchant.example/crm/common/nologincheckrender/product/crm/page/explain#/highqualityexpress"

    /**
     * B端保价服务协议
     */
    const val URL_INSURE_PROTOCOL_XB = "${BASE_AGREEMENZT_URL}insureagreementb"

    /**
     * C端保价服务协议
     */
    const val URL_INSURE_PROTOCOL_C = "${BASE_AGREEMENZT_URL}insureagreement"

    /**
     * C端-兼道同城服务协议
     */
    const val URL_BILL_AGREEMENT = "https://agreements.merchant.example/armor/agreement/d4159f3a-15f6-4588-8bf8-d615c78eec67.html"

    /**
     * B端-兼道同城服务协议
     */
    const val URL_BILL_AGREEMENT_B = "https://agreements.merchant.example/armor/agreement/e04c98a3-90e2-45db-aa3d-d19f36ce88a1.html"

    /**
     * 开通免密支付
     */
    const val URL_OPEN_NOPWD_PAY = "/crm/mobile/individual/authnopwd"

    /**
     * 修改免密支付额度
     */
    const val URL_MODIFY_PAY_NUM = "/crm/mobile/individual/modifynopwdpaynum"

    /**
     * 关闭免密支付
     */
    const val URL_CLOSE_NOPWD_PAY = "/crm/mobile/individual/closenopwdpay"
    /**
     * This is the list request under the individual prefix, which matches the open, modify and
     * close requests above that carry no _KA suffix.
     */
    const val URL_NOPWD_PAY_NUMLIST = "/crm/mobile/individual/getnopwdpaynumlist"
    /**
     * This is the _KA counterpart of the list request and sits under /crm/mobile/common, like the
     * _KA open, modify and close requests above.
     */
    const val URL_NOPWD_PAY_NUMLIST_KA = "/crm/mobile/common/getfreesecretpaynumlist"

    /**
     * 获取可用物流
     */
    const val URL_GET_AVAILABLE_LOGISTIC_C_SB = "/crm/mobile/individual/getavailablelogistic"

    /**
     * 根据经纬度获取所在地区
     */
    const val URL_CITY_AREA_FULL = "/crm/mobile/user/citymap"

    /**
     * 返回账号机构信息
     */
    const val URL_ACCOUNT_INFO = "/crm/mobile/account/getuserinfo"

    /**
     * 返回余额汇总详情KA
     */
    const val URL_BALANCE_INFO_KA = "/crm/mobile/common/getbalancedetail"

    /**
     * This path sits under /basic/market, the same family as COUPON_RAIN_RESULT and the two
     * activity paths further down.
     */
    const val SHARE_ORDER = "/basic/market/getshareorder"

    /**
     * 修改订单信息
     */
    const val BASIC_MODIFY_ORDER_INFO = "/basic/order/modifyorderinfo"

    /**
     * 协议弹窗信息
     */
    const val URL_PROTOCOL_WINDOW_INFO = "/crm/mobile/common/informshow"

    /**
     * 同意协议弹窗
     */
    const val URL_PROTOCOL_WINDOW_AGREE = "/crm/mobile/common/informanswer"

    /**
     * 异常半自动下单
     */
    const val URL_ORDER_REPOST = "/crm/mobile/order/exceptionrenew"

    /**
     * 个人端订单列表
     */
    const val URL_ORDER_LIST_C = "/crm/mobile/user/getorderlist"

    /**
     * 撤销改单
     */
    const val REVOKEMODIFY_ORDER = "/basic/order/revokemodifyorder"

    /**
     * 进行中订单
     */
    const val GET_PROCESSING_ORDER = "/order/list/getProcessingOrder"

    /**
     * 钱包支付小费
     */
    const val BASIC_WALLET_PAY_TIP = "/basic/order/walletpaytip"

    /**
     * 个人端订单详情
     */
    const val URL_ORDER_DETAIL_C = "/na/order/getorderinfo"

    /**
     * 个人端取消订单
     */
    const val URL_CANCEL_ORDER_C = "/crm/mobile/user/cancelorder"

    /**
     * 个人端取消原因
     */
    const val URL_NEW_C_CANCELREASON = "/crm/mobile/user/getcancelreasonlist"

    /**
     * 获取用户地址
     */
    const val GET_USER_ADDRESS = "/user/address/getUserAddress"

    /**
     * 个人端创建订单
     */
    const val URL_PUBLISH_CUSTOMER_ORDER = "/crm/mobile/user/createorder"

    /**
     * 个人端发布前预下单
     */
    const val URL_PUBLISH_PRICE_INFO_CUSTOMER = "/na/order/precreateorder"

    /**
     * 个人端支付渠道
     */
    const val URL_GET_PAY_CHANNEL_CUSTOMER = "/crm/mobile/user/getpaychannel"

    /**
     * 获取同城物流信息
     */
    const val URL_GET_LOGISTIC_INFO_C_SB = "/crm/mobile/individual/getlogisticlist"

    /**
     * 获取消息列表
     */
    const val MSG_LIST = "/na/msgcenter/msglist"

    /**
     * 消息设为已读
     */
    const val MESSGAE_READ_OPERATE = "/na/msgcenter/readoperate"

    /**
     * 一键已读
     */
    const val MESSAGE_READ_ALL_OPERATE = "/na/msgcenter/readalloperate"

    /**
     * 获取未读消息数目
     */
    const val MESSGAE_UNREAD_COUNT = "/na/msgcenter/unreadcount"

    /**
     * 撤回申请
     */
    const val URL_GET_CANCEL_VERIFY_C_SB = "/crm/mobile/individual/withdrawapply"

    /**
     * 获取附近骑士及接单时间
     */
    const val URL_GET_NEAR_RIDER = "/na/order/getnearriderandreceipttime"

    /**
     * 物流详情信息
     */
    const val URL_LOGISTIC_DETAIL = "/crm/mobile/individual/logisticdetailinfo"

    /**
     * This path shares the individual prefix with URL_LOGISTIC_DETAIL and differs from it only in
     * the last segment.
     */
    const val URL_OPEN_LOGISTIC_DETAIL = "/crm/mobile/individual/openlogisticdetail"

    /**
     * 切换物流
     */
    const val URL_OPERATE_LOGISTIC = "/crm/mobile/individual/switchlogistic"

    /**
     * 获取单店信息
     */
    const val URL_NEW_SB_INFO = "/crm/mobile/individual/getsingleinfo"


    /**
     * 获取认证信息SB端
     */
    const val URL_GET_VERIFY_INFO_SB = "/crm/mobile/individual/getverifyinfoforb"

    /**
     * 提交认证信息SB端
     */
    const val URL_INDIVIDUAL_SUBMIT = "/crm/mobile/individual/submitverifyinfoforb"

    /**
     * 获取审核信息
     */
    const val URL_NEW_SB_AUDIT_INFO = "/crm/mobile/individual/getverifyinfo"

    /**
     * 校验邀请码
     */
    const val URL_VERIFY_INVITE_CODE = "/crm/mobile/individual/checkinvitertoken"

    /**
     * 设置核验码
     */
    const val URL_UPDATE_CODEINFO_B = "/crm/mobile/individual/setverifycode"

    /** 
     * 保价相关C端接口--获取保价费用
     */
    const val URL_GET_INSURE = "/crm/mobile/user/getinsuredpaymoney"

    /**
     * 小B获取保价费用
     */
    const val URL_INSURE_MONEY_SMALLB = "/crm/mobile/individual/getinsuredpaymoney"

    /**
     * 下单前预下单
     */
    const val URL_NEW_SB_PREORDER = "/crm/mobile/individual/precreateorder"

    /**
     * c端创建订单
     */
    const val URL_NEW_SB_CREATEORDER = "/crm/mobile/individual/createorder"

    /**
     * 取消订单原因（cp）
     */
    const val URL_CANCEL_ORDER_REASON = "/crm/mobile/common/getcancelreasonlist"

    /**
     * SB取消订单原因
     */
    const val URL_NEW_SB_CANCELREASON = "/crm/mobile/individual/getcancelreasonlist"

    /**
     * SB取消订单
     */
    const val URL_NEW_SB_CANCELORDER = "/crm/mobile/individual/cancelorder"

    /**
     * 设置取件完成码
     */
    const val URL_UPDATE_CODEINFO = "/crm/mobile/user/setpickcompletecode"

    /**
     * 优质物流营销页
     */
    const val URL_LOGISTICS_MARKETING = "${BASE_AGREEMENZT_URL}betterlogistics"

    /**
     * 优质物流协议
     */
    const val URL_LOGISTICS_SCHEME = "${BASE_AGREEMENZT_URL}betterlogisticagreement"

    /**
     * Pick up code support
     */
    const val URL_H5_PICK_UP_CODE_HELP = "${BASE_AGREEMENZT_URL}explain#/sendordersafetyprotection"

    /**
     * 物流C端预估金额支付渠道及费用
     */
    const val URL_GET_PAY_CHANNEL = "/crm/mobile/order/getpaychannel"

    /**
     * SB订单列表
     */
    const val URL_NEW_SB_ORDERLIST = "/crm/mobile/individual/getorderlist"

    /**
     * shop 地址是否出超出范围
     */
    const val URL_NEW_SB_ADDRESS_OUT_RANGE = "/crm/mobile/individual/judgeopen"

    /**
     * SB支付渠道
     */
    const val URL_NEW_SB_GETPAYCHANNEL = "/crm/mobile/individual/getpaychannel"

    /**
     * 单笔获取单个订单信息
     */
    const val URL_NEW_SB_ORDERDETAIL = "/crm/mobile/individual/getorderinfo"

    /**
     * 绑定、解绑及查询发展人
     */
    const val URL_NEW_SB_BIND_DEVELOPER = "/crm/mobile/individual/binddeveloper"
    /**
     * The KDoc above URL_NEW_SB_BIND_DEVELOPER covers binding, unbinding and querying. This line
     * holds the unbind path of that group.
     */
    const val URL_NEW_SB_UNBIND_DEVELOPER = "/crm/mobile/individual/unbinddeveloper"
    /**
     * This is the list path of the same developer group. All three of its paths share the
     * individual prefix.
     */
    const val URL_NEW_SB_DEVELOPER_LIST = "/crm/mobile/individual/getdeveloperlist"

    /**
     * 添加小费
     */
    const val CE_ADD_TIPS = "/crm/mobile/individual/addtips"

    /**
     * This path sits under the individual prefix with the other single-shop requests, unlike the
     * three /basic/tip paths that follow.
     */
    const val UPDATE_SHOP_INFO = "/crm/mobile/individual/updateshopinfo"
    /**
     * Tips use three path families in this object: individual (CE_ADD_TIPS), common
     * (URL_KA_ADD_TIPS) and /basic/tip (this path and the next two). A change to tip handling may
     * need to touch each family.
     */
    const val GET_ORDER_TIP_LIST = "/basic/tip/getordertiplist"
    const val BASIC_PAY_ORDER_TIP = "/basic/tip/payordertip"
    /**
     * This differs from BASIC_PAY_ORDER_TIP only by the trailing "coupon" segment in the same
     * /basic/tip family.
     */
    const val PAY_ORDER_TIP_COUPON = "/basic/tip/payordertipcoupon"


    /**
     * ka公共的取消原因
     */
    const val URL_KA_CANCELREASON = "/crm/mobile/order/getcancelreasonlist"

    /**
     *  ocr识图的图片列表
     */
    const val URL_OCR_PHOTO_INFO = "/crm/mobile/individual/orderphotograph"

    /**
     * This is one of two paths under /crm/mobile/supplier; the other is URL_SHOP_LIST.
     */
    const val URL_KA_PUBLISH_SHOP_LIST = "/crm/mobile/supplier/getshoplistbysupplierid"

    /**
     * KA添加小费
     */
    const val URL_KA_ADD_TIPS = "/crm/mobile/common/addtips"

    /**
     * KA优惠券列表
     */
    const val URL_GET_COUPON_LIST_KA = "/crm/mobile/order/getcouponlist"

    /**
     * KA小费列表
     */
    const val URL_TIP_FEE_LIST_KA = "/crm/mobile/common/gettiplist"

    /**
     * KA端同城创建订单获取费用信息接口
     */
    const val URL_PUBLISH_PRICE_INFO_KA = "/crm/mobile/order/getcreateprice"

    /**
     * Despite the _SB suffix, this path is under /crm/mobile/order, not the individual prefix used
     * by the URL_NEW_SB_* members.
     */
    const val URL_PUBLISH_PRICE_INFO_SB = "/crm/mobile/order/checksinglecreate"

    /**
     * KA钱包预支付单号
     */
    const val URL_WALLET_PREPAY_KA = "/crm/mobile//common/getwalletprepaybillid"

    /**
     * KA钱包支付
     */
    const val URL_WALLET_PAY_KA = "/crm/mobile/order/walletpayorder"

    /**
     * ka创建订单
     */
    const val URL_PUBLISH_KA_ORDER = "/crm/mobile/order/createkaorder"

    /**
     * 直接下单
     */
    const val CREATE_ORDER_DIRECTLY = "/na/order/createorderdirectly"

    /**
     * SB优惠券列表
     */
    const val URL_GET_COUPON_LIST_SB = "/crm/mobile/individual/getcouponlist"

    /**
     * 共用接口查询优惠券列表
     */
    const val URL_GET_COUPON_LIST = "/crm/mobile/marketing/getcouponlist"

    /**
     * 设置优惠券已读
     */
    const val URL_GET_COUPON_READ = "/crm/mobile/marketing/setcouponread"

    /**
     * 兑换优惠券列表
     */
    const val URL_EXCHANGE_COUPON_LIST = "/crm/mobile/marketing/exchangecouponlist"


    /**
     * 发布C端物流订单需发送该请求下单
     */
    const val URL_PUBLISH_SB_ORDER = "/crm/mobile/order/paycreateorder"


    /**
     * 小费列表
     */
    const val URL_TIP_FEE_LIST = "/crm/mobile/individual/gettiplist"

    /**
     * 地址是否超出范围
     */
    const val URL_IS_OUT_RANGE = "/crm/mobile/user/judgeopen"

    /**
     * 分享单号接口
     */
    const val URL_STUB_LIST = "/crm/mobile/checkstub/getorderlist"

    /**
     * 生成分享单
     */
    const val URL_OPEN_STUB = "/crm/mobile/checkstub/sendstub"

    /**
     * 未支付订单列表
     */
    const val URL_ORDER_LIST_UNPAID = "/crm/mobile/order/getunpaidorderlist"

    /**
     * The order list exists in three families: /crm/mobile/order (this line), individual
     * (URL_NEW_SB_ORDERLIST) and user (URL_ORDER_LIST_C). The suffix picks which family is used.
     */
    const val URL_ORDER_LIST = "/crm/mobile/order/getorderlist"

    /**
     * This is the order-family detail path. Its individual counterpart is URL_NEW_SB_ORDERDETAIL,
     * and the _C variant uses the /na/order prefix.
     */
    const val URL_ORDER_DETAIL = "/crm/mobile/order/getorderinfo"

    /**
     * This is the order-family cancel path, parallel to URL_NEW_SB_CANCELORDER and
     * URL_CANCEL_ORDER_C.
     */
    const val URL_CANCEL_ORDER = "/crm/mobile/order/cancelorder"

    // 获取备货时间
    const val URL_GET_PREPARE_TIME = "/crm/mobile/shop/getpreparetime"

    // 更新备货时间
    const val URL_UPDATE_PREPARE_TIME = "/crm/mobile/shop/updatepreparetime"

    // 智能地址联想
    const val URL_SMART_ADRESS = "/na/address/getpoisuglist"

    // 用户地址搜索
    const val URL_RELATE_SEARCH = "/crm/mobile/common/getuseraddresslist"


    // 订单tab统计
    const val URL_ORDER_COUNT_NEW = "/na/common/ordertabstatistic"


    /*  提交消费者实名认证信息*/
    const val URL_SUBMIT_VERIFY_INFO_C = "/crm/mobile/user/submitverifyinfoforc"

    /*  获取消费者实名认证信息*/
    const val URL_GET_VERIFY_INFO_C = "/crm/mobile/user/getverifyinfoforc"

    // 计费规则说明
    const val URL_CITY_PRICE_RULE = "/crm/mobile/user/getpriceregulationinfo"

    /*
     * 获取红包雨结果
     **/
    const val COUPON_RAIN_RESULT = "/basic/market/getcouponrainres"

    /**
     * 获取活动信息
     */
    const val GET_ACTIVITY_INFO = "/basic/market/getactivityinfo"
    /**
     * This pairs with GET_ACTIVITY_INFO just above, under the same /basic/market prefix.
     */
    const val GET_ACTIVITY_RESULT = "/basic/market/getactivityresult"
    // 城市列表
    const val URL_CITY_LIST = "/crm/common/getcitylist"

    //查看已开通城市列表
    const val URL_CITY_OPEN_LIST = "/crm/common/getopenedcities"

    // 供应商及门店列表
    const val URL_SHOP_LIST = "/crm/mobile/supplier/getsupplierandshoplist"

    //获取同城快递员位置信息
    const val URL_GET_RIDER_POSITION = "/crm/mobile/common/getriderposition"

    // 骑士评价信息
    const val URL_RIDER_DETAILS = "/crm/mobile/common/getridercomment"

    // 骑士屏蔽相关
    const val URL_RIDER_BLOCK = "/crm/mobile/common/blockrider"
    /**
     * This is the unblock path of the rider-block group started by URL_RIDER_BLOCK; every path in
     * the group uses the /crm/mobile/common prefix.
     */
    const val URL_RIDER_BLOCK_CANCEL = "/crm/mobile/common/unblockrider"
    /**
     * This returns the list side of the same rider-block group.
     */
    const val URL_RIDER_BLOCK_LIST = "/crm/mobile/common/getblockriderlist"
    /**
     * This path ends in blockfrontjudge, under the same prefix as the other block requests.
     */
    const val URL_RIDER_CAN_BE_BLOCK = "/crm/mobile/common/blockfrontjudge"
    /**
     * Unlike its neighbours, this is a full https page address, not a request path, so it must not
     * be prefixed with BASE_HTTP_URL.
     */
    const val URL_BLOCK_RIDER_RULE = "https://agreements.merchant.example/armor/explain/466044a6-2bec-4b6c-97d6-d28705b0b263.html"


    // 获取设置列表
    const val URL_SETTING_INFO = "/crm/mobile/user/getsetuplist"

    // 设置用户城市
    const val URL_SET_CITY = "/crm/mobile/user/setusercity"

    //设置语音通知
    const val URL_UPDATE_VOICE_STATUS = "/crm/mobile/common/setorderremind"

    //查询语音通知开关状态
    const val URL_VOICE_STATUC = "/crm/mobile/common/getorderremind"

    // 企业钱包信息
    const val URL_WALLET_INFO = "/crm/mobile/wallet/getwalletinfo"

    //企业钱包设置密码获取验证码
    const val URL_WALLET_PSW_CODE = "/crm/mobile/wallet/getcode"

    //企业钱包设置密码
    const val URL_WALLET_PSW_SET = "/crm/mobile/wallet/setwalletpwd"

    //企业钱包修改密码
    const val URL_WALLET_PSW_MODIFY = "/crm/mobile/wallet/resetwalletpwd"

    //企业钱包忘记密码
    const val URL_WALLET_PSW_FORGOT = "/crm/mobile/wallet/forgetwalletpwd"

    //钱包收支明细
    const val URL_WALLET_DETAIL_LIST = "/crm/mobile/wallet/getusertradelist"

    //钱包充值获取收款方信息
    const val URL_WALLET_CHARGE_CASHIER = "/crm/mobile/wallet/getwalletprepaybillid"

    //钱包充值获取充值页信息
    const val URL_WALLET_CHARGE_INFO = "/crm/mobile/wallet/rechargeinfo"

    //钱包充值状态主动查询
    const val URL_WALLET_CHARGE_STATUS = "/crm/mobile/wallet/getrechargestatus"

    //钱包 充值协议界面：
    const val URL_RECHARGE_AGREEMENT = "${BASE_AGREEMENZT_URL}rechargeagreement"

    // 注册协议界面
    const val URL_REGISTER_AGREEMENT = "${BASE_AGREEMENZT_URL}registeragreement"

    /**
     * The template ends with "?" after a "#/" route, so any parameters appended land in the
     * fragment. Per the URL standard, the fragment stays in the browser and is not sent to the
     * server, so only the page itself reads them.
     */
    const val URL_H5_EVALUATE = "${BASE_AGREEMENZT_URL}orderevaluate#/?"

    /**
     * This uses the same page as URL_H5_EVALUATE with a different fragment route, and it also ends
     * with "?" so parameters are appended inside the fragment.
     */
    const val URL_H5_EVALUATED = "${BASE_AGREEMENZT_URL}orderevaluate#/evaluatedetail?"

    //发票页面
    // 开票信息列表
    const val URL_INVOICE_INFO_LIST = "/crm/mobile/invoice/invoicelist"

    //添加开票信息
    const val URL_INVOICE_INFO_ADD = "/crm/mobile/invoice/addinvoice"

    //删除开票信息
    const val URL_INVOICE_INFO_DEL = "/crm/mobile/invoice/deleteinvoice"

    //修改开票信息
    const val URL_INVOICE_INFO_MODIFY = "/crm/mobile/invoice/modifyinvoice"

    //获取可开票订单列表
    const val URL_INVOICE_ORDER_LIST = "/crm/mobile/invoice/getunopenorderlist"

    // 获取已开票的订单列表
    const val URL_INVOICE_HISTORY_ORDER_LIST = "/crm/mobile/invoice/getopenorderlist"

    //申请开票
    const val URL_INVOICE_OPEN_COMMIT = "/crm/mobile/invoice/openinvoice"


    /**
     * This path belongs to the /crm/mobile/invoice group together with the list, add, delete,
     * modify and history paths around it.
     */
    const val URL_INVOICE_REPOST = "/crm/mobile/invoice/sendinvoiceagain"

    // 开票记录列表
    const val URL_INVOICE_HISTORY_LIST = "/crm/mobile/invoice/openinvoicelist"

    //开票记录详情
    const val URL_INVOICE_HISTORY_DETAIL = "/crm/mobile/invoice/openinvoicedetail"


    /**
     * This is a full page address on a host that no other member of this object uses.
     */
    const val URL_MODIFY_ORDER_INFO_HELP = "https://www.delivery.example/armor/explain/be3cddf1-b7ce-4854-b24f-9eb4a8f9a0c0.html"

    // SB钱包充值信息
    const val URL_WALLET_CHARGE_INFO_SB = "/crm/mobile/individual/rechargeinfo"

    // SB钱包充值获取收款方信息
    const val URL_WALLET_CHARGE_CASHIER_SB = "/crm/mobile/individual/getwalletprepaybillid"

    // SB钱包收支明细
    const val URL_WALLET_DETAIL_LIST_SB = "/crm/mobile/individual/getusertradelist"

    // SB钱包获取验证码
    const val URL_WALLET_PSW_CODE_SB = "/crm/mobile/individual/getcode"

    // SB钱包设置密码
    const val URL_WALLET_PSW_SET_SB = "/crm/mobile/individual/setwalletpwd"

    // SB钱包修改密码
    const val URL_WALLET_PSW_MODIFY_SB = "/crm/mobile/individual/resetwalletpwd"

    // SB钱包忘记密码
    const val URL_WALLET_PSW_FORGOT_SB = "/crm/mobile/individual/forgetwalletpwd"

    /**
     * Wallet info exists in three families: common (this _KA path), individual
     * (URL_WALLET_INFO_SB) and /crm/mobile/wallet (URL_WALLET_INFO).
     */
    const val URL_WALLET_INFO_KA = "/crm/mobile/common/getwalletinfo"

    // SB钱包信息
    const val URL_WALLET_INFO_SB = "/crm/mobile/individual/getwalletinfo"

    // SB钱包支付
    const val URL_WALLET_ORDER_PAY_SB = "crm/mobile/individual/walletpayorder"

    /**
     * This wallet-prefix pay path sits beside the individual-prefix pay paths,
     * URL_WALLET_ORDER_PAY_SB and URL_WALLET_ORDER_PAY_NOPWD.
     */
    const val URL_WALLET_ORDER_PAY = "/crm/mobile/wallet/walletpayorder"

    /**
     * This path ends in newwalletpayorder under the individual prefix, so it differs from
     * URL_WALLET_ORDER_PAY in both prefix and last segment.
     */
    const val URL_WALLET_ORDER_PAY_NOPWD =  "/crm/mobile/individual/newwalletpayorder"

    /**
     * This and the four paths below form the _KA wallet group under /crm/mobile/common, parallel
     * to the /crm/mobile/wallet and individual password and code groups above.
     */
    const val URL_FORGET_PWD_KA = "/crm/mobile/common/forgetpassword"

    /**
     * This is the set-password path of the _KA wallet group.
     */
    const val URL_SET_PWD_KA = "/crm/mobile/common/setwalletpassword"

    /**
     * This is the modify-password path of the _KA wallet group.
     */
    const val URL_MODIFY_PWD_KA = "/crm/mobile/common/modifypassword"

    /**
     * This is the verification-code path of the _KA wallet group.
     */
    const val URL_GETVERIFY_CODE_KA = "/crm/mobile/common/getwalletcode"

    /**
     * This is the recharge-info path of the _KA wallet group.
     */
    const val URL_RECHARGE_INFO_KA = "/crm/mobile/common/getrechargeinfo"


    // 企业配置常量
    const val URL_ENTERPRISE_CONFIG = "/crm/mobile/user/getconst"

    /**
     * This is the cityerrand read path under the individual prefix, paired with
     * URL_INDIVIDUAL_CE_SUBMIT below.
     */
    const val URL_GET_VERIFY_INFO_CE = "/crm/mobile/individual/getverifyinfoforcityerrand"

    /**
     * This is the matching submit path for the cityerrand info read by URL_GET_VERIFY_INFO_CE.
     */
    const val URL_INDIVIDUAL_CE_SUBMIT = "/crm/mobile/individual/submitverifyinfoforcityerrand"

    /**
     * This path sits under the user prefix beside the license-upload and upgrade-info paths that
     * follow.
     */
    const val URL_ENTERPRISE_SUBMIT = "/crm/mobile/user/upgradeusertype"

    // 上传企业营业执照
    const val URL_ENTERPRISE_UPLISENCE = "/crm/mobile/user/upgradelicense"

    // 获取企业升级信息
    const val URL_GET_ENTERPRISE_INFO = "/crm/mobile/user/upgradeinfo"

    // 月卡列表
    const val URL_GET_MONTHCARD_LIST = "/crm/mobile/monthcard/getmonthcardlist"

    // 校验月卡
    const val URL_CHECK_MONTHCARD = "/crm/mobile/monthcard/checkmonthcard"

    /**
     * This is built from BASE_AGREEMENZT_URL, with a "#/" route selecting the view inside that
     * page.
     */
    const val MONTHCARD_ADD_URL = "${BASE_AGREEMENZT_URL}monthcard#/addmonthcardnumber"

    // 校验月卡绑定
    const val URL_CHECK_MONTHCARD_PHONE_CITY = "/crm/mobile/monthcard/checkmonthcardbind"

    // 绑定月卡
    const val URL_ADD_MONTHCARD = "/crm/mobile/monthcard/addmonthcard"

    // 编辑月卡
    const val URL_COMPLETE_MONTHCARD = "/crm/mobile/monthcard/editmonthcard"

    // 删除月卡
    const val URL_DEL_MONTHCARD = "/crm/mobile/monthcard/deletemonthcard"

    // 小费预支付单号
    const val URL_NEW_SB_TIPPAY_PARAMS = "/crm/mobile/individual/gettipprepaybillid"

    /**
     * This is the _KA tip path under /crm/mobile/order, beside the individual tip prepay path
     * URL_NEW_SB_TIPPAY_PARAMS.
     */
    const val URL_GET_TIPPAYID_KA = "/crm/mobile/order/gettipprocessid"
    // 店长工具页
    const val KNIGHT_MANAGE_URL = "${BASE_AGREEMENZT_URL}shopmanagertool"

    // 昨日KPI页
    const val KPI_MANAGE_URL = "${BASE_AGREEMENZT_URL}yesterdaykpi"

    // 免密支付协议
    const val PAY_NOPWD_SERVICE = "${BASE_AGREEMENZT_URL}payoffagreement"
    // 同步门店信息
    const val CAN_DAO_SYNCHORNIZE = "/na/common/synchornizeshopinfo"
    // 确认扫码支付
    const val CONFIRM_SCANPAY = "/na/common/confirmscanpay"

    /**
     * This request path sits under /crm/mobile/common.
     */
    const val URL_FLASH_IMG = "/crm/mobile/common/flashscreen"

    // 一键开票页
    const val ONECLICK_URL = "${BASE_AGREEMENZT_URL}oneclickinvoice"

    // 绑定BD
    const val BIND_BD_CODE = "/na/common/bindbd"

    // 同步微众银行
    const val SYNC_WEBANK = "/customer/syncwebank"

    /**
     * This starts the /account/card family, which is separate from the /crm/mobile/monthcard paths
     * above.
     */
    const val CHECK_USE_MONTH_CARD = "/account/card/checkUseMonthCard"

    /**
     * This is a list path in the /account/card family, alongside URL_GET_MONTHCARD_LIST in the
     * monthcard family.
     */
    const val GET_MONTH_CARD_LIST = "/account/card/getMonthCardList"

    /**
     * This is the password-check path of the /account/card family.
     */
    const val CHECK_CARD_PASSWORD = "/account/card/checkCardPassword"

    /**
     * This path sits under /na/common with the other /na/common requests.
     */
    const val URL_UPDATE_SUBMITWAY = "/na/common/updatesubmitway"


    /**
     * This and the next three paths form the /basic/complaint group.
     */
    const val COMPLAINT_SPEED = "/basic/complaint/getinfobyorderid"

    /**
     * This is the list path of the complaint group.
     */
    const val COMPLAINT_RECORD_LIST = "/basic/complaint/getlist"

    /**
     * This is the menu path of the complaint group.
     */
    const val COMPLAINT_MENU = "/basic/complaint/getmenu"

    /**
     * This is the add path of the complaint group.
     */
    const val ADD_COMPLAINT = "/basic/complaint/addcomplaint"

    /**
     * This path sits under /crm/common, without the /mobile segment.
     */
    const val GET_CX_ADDRESS_LIST = "/crm/common/getcxaddresslist"

    /**
     * This and the next path use /basic/order, like BASIC_MODIFY_ORDER_INFO and
     * REVOKEMODIFY_ORDER.
     */
    const val BASIC_PAY_MODIFY_ORDER = "/basic/order/paymodifyorder"

    /**
     * This is the delete path in the same /basic/order family.
     */
    const val BASIC_DELETE_ORDER = "/basic/order/deleteorder"

    /**
     * This path sits under /basic/evaluation, while GET_EVALUATION_OR_QUESTION_LIST below uses
     * /order/evaluation.
     */
    const val BASIC_SUBMIT_EVALUATION = "/basic/evaluation/submitevaluation"

    /**
     * This path uses camelCase segments, unlike the lowercase /crm and /basic paths.
     */
    const val GET_EVALUATION_OR_QUESTION_LIST = "/order/evaluation/getEvaluationOrQuestionList"

    /**
     * This path is under /user/info with camelCase segments.
     */
    const val CHECK_ID_CARD_MATCH = "/user/info/checkIdCardMatch"

    /**
     * This and the next two paths form the /user/business group.
     */
    const val CREATE_BUSINESS_INFO = "/user/business/createBusinessInformation"
    /**
     * This is the query path of the /user/business group.
     */
    const val MY_BUSINESS = "/user/business/queryBusinessInformation"
    /**
     * This is the out path of the /user/business group.
     */
    const val OUT_BUSINESS = "/user/business/out"

    /**
     * This pairs with URL_CHECK_UNREGISTER below; both sit under /crm/common.
     */
    const val URL_UNREGISTER_USER = "/crm/common/unregisteruser"
    /**
     * This is the check path of the unregister pair.
     */
    const val URL_CHECK_UNREGISTER = "/crm/common/checkunregisteruser"

    // 拍照下单说明
    const val URL_CAMERA_HELP_TIP = "https://web.merchant.example/crm/common/nologincheckrender/product/crm/page/explain#/takepicturesforsendorder"
    // 先锋骑士介绍
    const val URL_VANGUARD_KNIGHT_INTRODUCE = "https://web.merchant.example/crm/common/nologincheckrender/product/crm/page/orderevaluate/#/vanguardrider"
    // 先锋骑士规则
    const val URL_VANGUARD_RIDER_RULE = "https://web.merchant.example/crm/common/nologincheckrender/product/crm/page/vanguardriderrule"

    // 常用地址
    const val URL_ADDRESS_ADD = "/crm/mobile/shop/addcomaddress"
    /**
     * This and the three paths after it, minus the history path, share the /crm/mobile/shop prefix
     * of URL_ADDRESS_ADD.
     */
    const val URL_ADDRESS_DELETE = "/crm/mobile/shop/deletecomaddress"
    /**
     * This is the update path of the common-address group.
     */
    const val URL_ADDRESS_EDIT = "/crm/mobile/shop/updatecomaddress"
    /**
     * Unlike its neighbours, this history path is under /crm/mobile/address.
     */
    const val URL_ADDRESS_HIS_LIST = "/crm/mobile/address/gethistoryaddresslist"
    /**
     * This is the list path of the common-address group.
     */
    const val URL_ADDRESS_LIST = "/crm/mobile/shop/getcomaddresslist"
    /**
     * This is the set-default path of the common-address group.
     */
    const val URL_ADDRESS_SET = "/crm/mobile/shop/setaddressdefault"

    /**
     * This path sits under the shop prefix.
     */
    const val URL_CHECK_POI = "/crm/mobile/shop/checkaoistatus"
    /**
     * This path ends in getuserinfo under the user prefix, while URL_ACCOUNT_INFO uses the same
     * last segment under /crm/mobile/account.
     */
    const val URL_CUSTOMER_PUBLISH_INFO = "/crm/mobile/user/getuserinfo"
    /**
     * This path sits under the shop prefix.
     */
    const val URL_GET_BUSINESS_SUMMARY = "/crm/mobile/shop/getbusinesssummary"
    /**
     * This path sits under the shop prefix.
     */
    const val URL_SHOP_PUBLISH_INFO = "/crm/mobile/shop/getshopinfo"
    /**
     * This path sits under the user prefix.
     */
    const val URL_UPLOAD_DEVICEINFO = "/crm/mobile/user/recorddeviceinfo"

    @Deprecated("URL_ALIPAY_INFO已不再使用")
    const val URL_ALIPAY_INFO = "/crm/mobile/user/getalipayinfo"

    /**
     * This is flagged the same way, and the message names the update library as the place for
     * version checks.
     */
    @Deprecated("版本更新收敛到更新库")
    const val URL_CHECK_UPGRADE = "/crm/mobile/common/checkupdate"

    /**
     * 请求公共参数
     */
    fun getCommonParams(): Map<String, String> {
        // A new map is built on every call, so a caller that adds keys does not affect later
        // calls. Each value is read at call time rather than cached.
        val hashMap = HashMap<String, String>()
        hashMap["os"] = "android"
        // This reads DeviceInfo; the next three keys also read DeviceInfo.
        hashMap["osv"] = DeviceInfo.sysVersion
        hashMap["version"] = DeviceInfo.appVersionName
        hashMap["model"] = DeviceInfo.deviceModel
        // deviceName can be null, and the elvis operator stores "" instead, so the key is always
        // present.
        hashMap["deviceName"] = DeviceInfo.deviceName ?: ""
        // The CUID library call receives the application instance from SFMerchantApplication.
        hashMap["cuid"] = CommonParam.getCUID(SFMerchantApplication.instance)
        // The token is read from PassAccount on every call, so a map built before a login or
        // logout keeps the old token.
        hashMap["USS"] = PassAccount.instance.token
        // "USS" and "STOKEN" both carry the same token from PassAccount, so both keys must change
        // together if the token source ever changes.
        hashMap["STOKEN"] = PassAccount.instance.token
        // This comes from UpgradeHelper, the same helper the deprecated URL_CHECK_UPGRADE message
        // points to.
        hashMap["channel"] = UpgradeHelper.instance.channel
        // The map holds exactly nine keys and is returned typed as a read-only Map.
        return hashMap
    }


}
