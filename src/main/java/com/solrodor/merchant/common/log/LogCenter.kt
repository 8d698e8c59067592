/*
 * Adds shared fields to analytics event parameters and passes the result to
 * LogStatistic.instance.track. The DSL track builds a fresh HashMap from the caller's lambda. It
 * then sends that map through one of two paths: trackBusiness adds the full set of shared business
 * fields, and the map-based track adds only role_type. The shared fields are read at call time
 * from CacheManager, Woodpecker and UpgradeHelper, so each event carries whatever account, shop
 * and session values are cached at that moment. The object holds no state of its own, and
 * isNotAllEmpty is a standalone check on an order action model.
 */
package com.solrodor.merchant.common.log

import android.util.Log
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.LogOrderInfoModel
import com.evrario.upgrade.UpgradeHelper
import com.miravio.tool.logstatistictool.LogStatistic
import com.miravio.tools.lib.woodpecker.Woodpecker

object LogCenter {

    // 通用埋点
    fun track(eventName: String, isWithBase: Boolean = true, dsl: HashMap<String, String>.() -> Unit) {
        // Each call gets a new map, so entries from one event never carry over into the next, and
        // this overload never touches a map the caller owns.
        val params = HashMap<String, String>()
        // The lambda runs with the map as its receiver, so a caller writes entries such as
        // this["status"] = "2", and they are in place before any shared field is added.
        params.dsl()
        // With isWithBase true, the default, the business fields are written after the caller's
        // entries, so a colliding caller key loses. For example, a lambda that sets shop_id = "9"
        // while the cached shop id is 42 sends shop_id = "42". With false, only role_type is
        // added.
        if (isWithBase) trackBusiness(eventName, params)
        else track(eventName, params)
        // The params carry the session id once the base params are bound, so they stay out of the log
        Log.e("alex", "onActivityResumed: $eventName $isWithBase")
    }

    /**
     * Changes the caller's map in place: after the call it also holds role_type, and any role_type
     * the caller had already set is replaced.
     */
    fun track(eventName: String, map: MutableMap<String, String>) {
        handleBaseParams(map)
        LogStatistic.instance.track(eventName, map)
    }

    /**
     * Uses the same in-place contract as track but writes eight shared keys. Every assignment is
     * unconditional, so a caller value under any of those keys is overwritten.
     */
    fun trackBusiness(eventName: String, map: MutableMap<String, String>) {
        bindBusinessParams(map)
        LogStatistic.instance.track(eventName, map)
    }

    private fun handleBaseParams(map: MutableMap<String, String>) {
        // The map holds only strings, so the cached role_type is converted with toString() before
        // it is stored.
        map["role_type"] = CacheManager.getAccountInfoModel().role_type.toString()
    }

    private fun bindBusinessParams(basicDP: MutableMap<String, String>) {
        // Normalizes the cached shop id: null, an empty string and "-1" all become "", and any
        // other value is kept. For example, 1024 is sent as "1024", while -1 is sent as "".
        basicDP["shop_id"] = CacheManager.getPublishInfoModel().shop_id?.toString()?.let {
            if (it.isEmpty() || it == "-1") "" else it
        } ?: ""
        // A missing user id is sent as a single space rather than as "", so consumers see " " for
        // an unknown user.
        basicDP["user_id"] = CacheManager.getAccountInfoModel().user_id ?: " "
        // A fixed value that every business event from this client carries.
        basicDP["source"] = "app_android"
        // Holds the same role_type value as handleBaseParams but falls back to "4" when role_type
        // is null; handleBaseParams applies no such fallback.
        basicDP["account_type"] = CacheManager.getAccountInfoModel().role_type?.toString() ?: "4"
        // Chosen on each call from Woodpecker's development flag, so the value reported depends on
        // that flag at send time rather than being fixed at startup.
        basicDP["enviroment"] = if (Woodpecker.instance.isDevelopment()) "development" else "production"
        // Always present with an empty value, so the key exists in every business event.
        basicDP["platform"] = ""
        // Read from CacheManager on every call rather than kept here, so a new session id shows up
        // from the next event onward.
        basicDP["session_id"] = CacheManager.getSession_id()
        // The shop channel is read from UpgradeHelper.instance each time an event is sent.
        basicDP["app_shop_channel"] = UpgradeHelper.instance.getShopChannel()
    }


    /**
     * Returns true when at least one of the eight listed fields is non-null and non-empty, and
     * false only when all eight are null or "". For example, an action with only tips = "x" set
     * gives true, and one whose listed fields are all null or "" gives false. ActionModel fields
     * not listed here have no effect on the result.
     */
    fun isNotAllEmpty(action: LogOrderInfoModel.ActionModel): Boolean {
        return !(action.logisics_company_code.isNullOrEmpty() && action.logisics_company_name.isNullOrEmpty()
                && action.id.isNullOrEmpty() && action.type.isNullOrEmpty() && action.mobile_check_code.isNullOrEmpty()
                && action.sub_type.isNullOrEmpty() && action.type_text.isNullOrEmpty() && action.tips.isNullOrEmpty())
    }

    //上报网络请求错误埋点
    fun trackNetwork(url: String, params: String, response: String, error_code: Int, exception: Exception?) {
    }

    fun orderTrack(isForeground: Boolean = true) {

    }

    fun trackPageAppear(name: String, lastName: String = "") {
    }

    fun trackPageDisAppear(name: String) {
    }

    //上报活动用户埋点
    fun trackActivityUser() {

    }

    fun trackPlaceOrderSendOrderClick(payPrice: String, result: String, reason: String = "") {

    }

    fun trackLoginResult(loginType: Int, result: Boolean) {

    }

    fun trackLoginRegister() {

    }

    //账号登录模式
    fun trackLoginAccountLoginClick() {

    }

    //点击手机验证码登录模式
    fun trackLoginPhoneLoginClick() {

    }

    fun trackLoginProtocolModalClick(type: String) {

    }

    fun trackHomeSenderComplete(serviceType: String) {

    }

    fun trackHomeReceiverComplete(serviceType: String) {

    }

    fun trackHomeServiceSwitch(type: String) {

    }

    fun trackOrderDetailMoreQuestionClick(status: String) {

    }

    fun trackOrderDetailQuestionClick(status: String) {

    }

    fun trackOrderDetailKnightPhoneClick(orderServiceType: String, orderStatus: String) {

    }

    fun trackOrderDetailDeleteClick() {

    }

    //删除订单页弹窗-确定
    fun trackOrderDetailDeleteDoneClick() {

    }

    //删除订单页弹窗-取消
    fun trackOrderDetailDeleteCancelClick() {

    }

    fun trackOrderDetailKnightPhoneCancelClick(orderServiceType: String, orderStatus: String) {

    }

    fun trackOrderDetailKnightPhoneOkClick(orderServiceType: String, orderStatus: String) {

    }

    fun trackPlaceOrderReturnLastPageClick() {

    }

    fun trackPlaceOrderReturnLastPageModalClick(value: String) {

    }

    fun trackPlacePickUpCodeClick(accountType: String, open: String) {

    }

    fun trackPlaceCompleteUpCodeClick(accountType: String, open: String) {

    }

    fun trackSetUpPickUpCodeClick(open: String) {

    }

    fun trackSetUpCompleteCodeClick(open: String) {

    }

    fun trackPlaceMonthPayClick() {

    }

    //企业寄付
    fun trackPlaceCompanyPayClick() {

    }

    //在线支付
    fun trackPlaceOnlinePayClick() {

    }

    //到付
    fun trackPlaceArrivePayClick() {

    }

    //线下付款
    fun trackPlaceOfflinePayClick() {

    }

    //支付方式
    fun trackPlacePayTypeClick() {

    }

    fun trackOnlinePayChannelSelectClick(channel: String) {

    }

    fun trackPlacePayMoneyClick() {

    }

    fun trackOnlinePayConfirmButtonClick() {

    }

    fun trackOnlinePayPaySuccess() {

    }

    fun trackHomeProcessingViewShow() {

    }

    fun trackHomeProcessingViewClick() {

    }

    fun trackOrderCancelClick(orderServiceType: String, orderStatus: String, source: String) {

    }

    fun trackOrderCancelAddressClick(orderServiceType: String, orderStatus: String, source: String) {

    }

    fun trackOrderCancelDoneClick(orderServiceType: String, orderStatus: String, source: String) {

    }

    fun trackOrderCancelWaitClick(orderServiceType: String, orderStatus: String, source: String) {

    }

    fun trackOrderCancelChangeAddressAlertShow(orderStatus: String) {

    }

    fun trackOrderCancelChangeAddressAlertCancelClick(orderStatus: String) {

    }

    fun trackOrderCancelChangeAddressAlertConfirmClick(orderStatus: String) {

    }

    fun trackPlaceOrderNoteClick() {

    }

    fun trackPlaceOrderNoteQuickClick(value: String) {

    }

    fun trackPlaceOrderGoodsValueClick(serviceType: String, value: String) {

    }

    fun trackPlaceOrderGoodsConfirmClick(serviceType: String) {

    }

    fun trackCFeedViewShow() {

    }

    fun trackCFeedViewClick() {

    }

    //点击【通讯录】快捷入口
    fun trackAddressCxClick() {

    }

    //点击选择通讯录联系人【确定】
    fun trackAddressCxOkClick() {

    }

    fun trackOrderCancelShow(orderServiceType: String, orderStatus: String, source: String) {

    }

    fun trackPlaceOrderAgreementClick(hasRead: String) {
    }

    fun trackPlaceScanPayShow() {

    }

    fun trackPlaceScanPayClick(open: String) {

    }

    fun trackOrderDetailChangedAddressInfoShow(orderStatus: String) {}

    fun trackOrderDetailChangedAddressInfoClick(orderStatus: String) {}

    fun trackChangeAddressEditAddressShow(orderStatus: String) {}

    fun trackChangeAddressChoiceAddressShow(orderStatus: String) {}

    fun trackChangeAddressConfirmAddressAlertShow(orderStatus: String) {}

    fun trackBusinessBindClick() {}

    fun trackCompanyCreateShow() {}

    fun trackHomeAdAlertShow(num: String) {}

    fun trackChangeAddressConfirmAddressAlertOkShow(orderStatus: String) {}

    fun trackHomeAdAlertClick(num: String) {}
    fun trackCompanyCreateCompanyNameClick() {}

    fun trackCompanyCreateHouseNumberClick() {}

    fun trackCompanyCreateContactNameClick() {}

    fun trackCompanyCreateContactEmailClick() {}

    fun trackCompanyCreateAddressClick() {}
    fun trackCompanyCreateLicenseClick() {}

    fun trackBusinessHomeShow() {}

    fun trackBusinessUnbindClick(role: String) {}

    fun trackMineBusinessClick(bind: String) {}

    fun trackBusinessUnbindYes() {}

    fun trackBusinessUnbindNo() {}

    fun trackBusinessUnbindKnown() {}

    fun trackMineFeedBackClick() {}

    fun trackOrderDetailDeleteShow() {}

    fun trackMineFeedBackShow() {}

    fun trackPlaceSmallAmountInsuredShow() {}

    fun trackPlaceAddPayImgClick() {}

    fun trackPlaceWalletPayClick() {}

    fun trackAddressEntryClick(page: String, serviceType: String, addressType: String) {}

    fun trackAddressConfirmClick(page: String, serviceType: String, addressType: String, result: String, reason: String) {}
}
