/*
 * Decides where a signed-in user goes by fetching account info. On success it reports the
 * privacy-agreement time and device info, caches the account, records a login event for the
 * account's role, and opens either the user center or the main map. On failure it shows the error
 * and logs the user out. Both branches finish this activity, so it only passes control to the next
 * screen.
 */
package com.solrodor.merchant.launch

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.DeviceInfo
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.mainpagenew.MainPageMapActivity
import com.solrodor.merchant.model.isUnavailable
import com.solrodor.merchant.network.netservice.AccountInfoTask
import com.solrodor.merchant.network.netservice.AccountInfoTaskParams
import com.solrodor.merchant.network.netservice.ProtocolAgreeTask
import com.solrodor.merchant.network.netservice.ProtocolAgreeTaskParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.netservice.UploadTaskNew
import com.solrodor.merchant.network.netservice.UploadTaskNewParams
import com.solrodor.merchant.passport.PassportManager
import com.solrodor.merchant.publishorder.ProtocolType
import com.solrodor.merchant.usercenter.UserCenterNewActivity
import com.evrario.lib.customer_service.CustomerServiceManager
import com.evrario.lib.customer_service.UserInfo
import com.evrario.network.NetworkClient
import com.tencent.bugly.crashreport.CrashReport

@Deprecated("直接使用LoginManager分发登陆")
class DispatcherActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("onCreate","DispatcherActivity-"+savedInstanceState)
        dispatchByAccount()
    }

    // 上报用户同意隐私协议的时间
    private fun requestPrivacyAgreement() {
        // Sends the privacy protocol type together with the agreement time stored in CacheManager.
        // Only a failure has a visible effect, shown as a centered toast.
        NetworkClient.with(this).request(
                ProtocolAgreeTaskParams(ProtocolType.PRIVACY, CacheManager.getAgreePrivacyTime()),
                ProtocolAgreeTask::class.java,
        ) { resp ->
            hideLoading()
            when (val result = resp.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    // do nothing
                    result.guardResponse.result
                }
                is SealedResponseResultStatus.ResultError -> showCenterToast(result.errMsg)
            }
        }
    }

    private fun dispatchByAccount() {
        // The loading indicator stays on screen until the account callback calls hideLoading.
        showLoading()
        NetworkClient.with(this).request(
            AccountInfoTaskParams(),
            AccountInfoTask::class.java
        ) { resp ->
            hideLoading()
            when (val result = resp.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    // The "!!" treats a null result inside a success as impossible; a null would
                    // throw here.
                    val accountInfoModel = result.guardResponse.result!!
                    // Both reports are fire-and-forget. Navigation and finish below do not wait
                    // for them.
                    requestPrivacyAgreement()
                    uploadDeviceInfo()

                    //缓存登录用户的信息
                    CacheManager.setAccountInfoModel(accountInfoModel)
                    CrashReport.setUserId(accountInfoModel.user_id)

                    // The chain stops at the first true flag, so at most one event is recorded. If
                    // none of the flags is set, no login event is sent.
                    if(CacheManager.isSupplier()){
                        onStatEvent(this, StatEvent.LOGIN_KA_SUPLY)
                    }else if(CacheManager.isShop()){
                        onStatEvent(this, StatEvent.LOGIN_KA_SHOP)
                    }else if(CacheManager.isCustomerSuperC()){
                        onStatEvent(this, StatEvent.LOGIN_C_ENTERPRISE)
                    }else if(CacheManager.isCustomer()){
                        onStatEvent(this, StatEvent.LOGIN_C)
                    }else if(CacheManager.isNewSBBusiness()){//商家企业账号
                        onStatEvent(this, StatEvent.LOGIN_SB)
                    }

                    // This reads the model cached just above. For example, a new SB business
                    // account whose model is unavailable goes to the user center with no
                    // transition animation. Every other case goes to the main map, including
                    // unavailable accounts of other types.
                    if (CacheManager.isNewSBBusiness() && isUnavailable(CacheManager.getAccountInfoModel())) {
                        openActivity(UserCenterNewActivity::class.java)
                        overridePendingTransition(0, 0)
                    } else {
                        startActivity(Intent(this, MainPageMapActivity::class.java))
                    }
                    // Passes the account's display name and user id to the customer service
                    // library.
                    CustomerServiceManager.updateUserInfo(UserInfo(accountInfoModel.account_name_ui, accountInfoModel.user_id))
                    finish()
                }
                is SealedResponseResultStatus.ResultError -> {
                    showCenterToast(result.errMsg)
                    // A failed account lookup ends the session before closing, so the user is not
                    // left half signed in.
                    PassportHelper.logout()
                    finish()
                }
            }
        }
    }

    // 上传设备信息
    fun uploadDeviceInfo() {
        // The callback is empty, so success and failure of this upload are both ignored.
        NetworkClient.with(this).request(
                UploadTaskNewParams(DeviceInfo.imei.toString()),
                UploadTaskNew::class.java,
        ) { _ ->
        }
    }
}
