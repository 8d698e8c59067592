/*
 * Fetches the home-page notification model and shows its alerts one at a time in one shared dialog
 * fragment. start stores the protocol callback and requests the model for the last known city, and
 * RequestMainMessageCallback handles the reply and calls showAlerts. showAlerts shows the
 * highest-priority available notification and gives the fragment a clear listener. That listener
 * removes the item and calls showAlerts again, so alerts follow one another until none is
 * available.
 */
package com.solrodor.merchant.common

import android.content.Context
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.solrodor.mapsdk.location.LocationManager
import com.evrario.network.NetworkClient
import com.solrodor.merchant.R
import com.solrodor.merchant.model.CommonInformShowModel
import com.solrodor.merchant.model.isAvailable
import com.solrodor.merchant.model.isAvailableCoupon
import com.solrodor.merchant.model.isOpenSkynet
import com.solrodor.merchant.model.isOpenedPartner
import com.solrodor.merchant.model.isShowAdvertisementDialog
import com.solrodor.merchant.network.netservice.ProtocolNotifyTask
import com.solrodor.merchant.network.netservice.ProtocolNotifyTaskParams
import com.solrodor.merchant.publishorder.AlertDialogFragment

object MainPageManager {
    /**
     * Every start call overwrites this, so omitting the argument resets it to null.
     */
    @Keep
    var protocolCallBack: ((signedState: Boolean) -> Unit)? = null
    /**
     * 加载提醒的方法
     *
     * @param fromType 调用来源，为1时会缓存通知并更新天气图标
     * @param protocolCallBack 协议签署状态回调
     * */
    fun start(
        context: android.content.Context,
        fromType: Int,
        protocolCallBack: ((signedState: Boolean) -> Unit)? = null
    ) {
        this.protocolCallBack = protocolCallBack
        // No last location, or one without a city, gives an empty city name.
        var cityName = LocationManager.getLastLocation()?.city ?: ""
        requestMainMessage(context, cityName, fromType)
    }

    private fun addShowFragment(context: Context, fragment: androidx.fragment.app.DialogFragment) {
        // Shows the dialog only from a FragmentActivity and only if the fragment is not already
        // added, so the reused fragment is not shown twice.
        if (context is FragmentActivity && !fragment.isAdded) {
            fragment.show(context.supportFragmentManager, "AlertFragment")
        }
    }

    fun updateCacheIcon() {
        //更新天气Icon
        ToolsFacade.weatherConditionProvider?.updateIcon()
    }

    fun updataLocationImg(result: CommonInformShowModel, context: Context) {
        // The notification's icon is used only when the notification exists and the pending flag
        // is exactly 1. Otherwise the default icon is shown, and nothing happens when no provider
        // is set.
        if (result.weather_change_notification != null
            && result.weather_update_pandding_flag == 1
        ) {
            //更新天气
            ToolsFacade.weatherConditionProvider?.updateLocationImg(
                result.weather_change_notification!!.getIconAddrByType(),
                context,
                EmptyDrawableCallback
            )
        } else {//更新天气默认图标
            ToolsFacade.weatherConditionProvider?.updateLocationImg(
                Constant.weatherDefaultIcon,
                context,
                EmptyDrawableCallback
            )
        }
    }

    fun requestMainMessage(context: Context, cityName: String, fromType: Int) {
        // the client drops the answer when the page is gone
        val protocolNotifyParams = ProtocolNotifyTaskParams(cityName, "1", fromType.toString())
        // fromType goes into the params as a string and also into the callback, which uses it to
        // decide whether to cache the model.
        NetworkClient.with(context).request(protocolNotifyParams, ProtocolNotifyTask::class.java, RequestMainMessageCallback(fromType, context))
    }

    fun showAlerts(context: Context, model: CommonInformShowModel) {
        var canShow = true
        // 没有要弹的提醒时不弹窗（否则先加上的弹窗是空的）
        if (model.coupon_notification?.isAvailableCoupon() != true && model.partner_notification?.isOpenedPartner != true
            && model.protocol_notification?.isAvailable() != true && !model.isShowAdvertisementDialog()
            && model.skyrain_notification?.isOpenSkynet != true) return
        //弹窗提示，限制页面正在显示才弹窗
        if (context !is FragmentActivity
            || context.isFinishing || context.isDestroyed
        ) return
        // Looking up the fragment by the tag that addShowFragment uses lets each clear listener
        // refill the same dialog instead of stacking another one.
        val fragment =
            (context.getSupportFragmentManager().findFragmentByTag("AlertFragment") as? AlertDialogFragment)
                ?: AlertDialogFragment.newInstance(R.layout.fragment_alert_dialog)
        try {
            // If show throws, the method returns before any listener or content is set.
            addShowFragment(context, fragment)
        } catch (e: Exception) {
            canShow = false
        }

        if (!canShow) return
        //优惠券领取
        if (model.coupon_notification != null
            && model.coupon_notification!!.isAvailableCoupon()
        ) {
            fragment.setClearListener(ClearCouponNotification(model, fragment, context))
            fragment.setCouponDialog(model.coupon_notification)//优惠券领取
        }
        //快递员合作意向
        else if (model.partner_notification != null
            && model.partner_notification!!.isOpenedPartner
        ) {
            fragment.setClearListener(ClearPartnerNotification(model, fragment, context))
            fragment.setPartnerApplyDialog(model.partner_notification)//合作伙伴意向
        }
        //协议变更通知
        else if (model.protocol_notification != null
            && model.protocol_notification!!.isAvailable()
        ) {
            fragment.setClearListener(ClearProtocolNotification(model, fragment, context))
            fragment.setProtocolDialog(model.protocol_notification)//协议变更弹窗
        }
        //首页通知
        else if (model.isShowAdvertisementDialog()) {
            fragment.setClearListener(ClearHomepageAdvertisement(model, fragment, context))
            fragment.setHomepageAdvertisementDialog(model.homepage_advertisement ?: mutableListOf())
        }
        //Skynet通知
        else if (model.skyrain_notification != null
            && model.skyrain_notification!!.isOpenSkynet
        ) {
            fragment.setClearListener(ClearSkyrainNotification(model, fragment, context))
            fragment.setSkyNetDialog(model.skyrain_notification)//天网推送
        }
    }

}
