/*
 * Handles a freshly loaded account. It first flags whether logistic_type differs from the cached
 * account, and that cached value must be read before setAccountInfoModel overwrites it. It then
 * caches the new account and redraws the activity's header, the common-function view and the
 * other-service list. For example, a cached JINGJI account that receives PINPAI sets the change
 * flag to true.
 */
package com.solrodor.merchant.usercenter

import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.usercenter.view.CenterCommonFunctionView
import com.solrodor.merchant.usercenter.view.CenterOtherServiceView
import com.solrodor.merchant.usercenter.view.OrderTabView

class RequestAccountInfoCallback(val activity: UserCenterNewActivity) : (AccountInfoModel)->Unit {
    /**
     * 完成账号信息加载后回调
     */
    override fun invoke(accountInfo: AccountInfoModel) {
        // 更新物流商户类型变更标识
        CacheManager.setLogisticTypeChange(accountInfo.logistic_type != CacheManager.getAccountInfoModel().logistic_type)

        // 缓存商户账号信息
        CacheManager.setAccountInfoModel(accountInfo)

        // 更新用户账号信息
        UserCenterNewActivity.refresh(activity)

        // 更新页面数据
        activity.findViewById<CenterCommonFunctionView>(R.id.common_view).refresh()
        activity.findViewById<CenterOtherServiceView>(R.id.other_service_view).setupAdapter()

        // postInvalidate only schedules a redraw of the order tab; its counts still come from
        // setData.
        activity.findViewById<OrderTabView>(R.id.order_view).postInvalidate()
    }
}
