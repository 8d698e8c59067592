/*
 * Runs the reset flow for the payment password. A PassSliceContainer steps through slices from
 * PassSliceFactory; when all are complete, the activity sends getVc() and the new password to
 * PwdForgetTask. The container's loadingDelegate is routed to this activity's loading indicator,
 * and onStop and onResume forward pause and resume to it. A true result shows a success toast and
 * finishes; false, null or an error message keeps the user on the screen.
 */
package com.solrodor.merchant.wallet

import android.os.Bundle
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.getAESPwd
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.network.netservice.PwdForgetKaTaskData
import com.solrodor.merchant.network.netservice.PwdForgetTask
import com.solrodor.merchant.network.netservice.PwdForgetTaskData
import com.solrodor.merchant.network.netservice.PwdForgetXbTaskData
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.wallet.pass.PassSliceContainer
import com.solrodor.merchant.wallet.pass.PassSliceFactory
import com.evrario.network.NetworkClient

class WalletForgetPwdActivity : BaseActivity2() {

    init {
        // Runs at construction, before onCreate.
        setTitleText("重置支付密码")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_wallet_pass_layout)
        // Both callbacks are attached before the first slice is pushed, so they are in place for
        // anything that slice triggers.
        findViewById<PassSliceContainer>(R.id.fl_container).onAllComplete = { requestForgetPwd() }
        findViewById<PassSliceContainer>(R.id.fl_container).loadingDelegate = { isShow -> if (isShow) showLoading() else hideLoading() }
        findViewById<PassSliceContainer>(R.id.fl_container).pushSlice(PassSliceFactory(this))
    }

    override fun onStop() {
        super.onStop()
        // Slices are paused only when the screen is fully hidden; they are resumed on every
        // onResume.
        findViewById<PassSliceContainer>(R.id.fl_container).dispatchPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<PassSliceContainer>(R.id.fl_container).dispatchResume()
    }

    private fun requestForgetPwd() {
        showLoading()
        // The account type picks the request body: isCustomer is checked first, then
        // isNewSBBusiness, otherwise the Ka variant is used. All three carry the same two values,
        // with the new password passed through getAESPwd.
        val data = if (CacheManager.isCustomer()) {
            PwdForgetTaskData(
                    findViewById<PassSliceContainer>(R.id.fl_container).vc,
                    getAESPwd(findViewById<PassSliceContainer>(R.id.fl_container).newPass)
            )
        } else if (CacheManager.isNewSBBusiness()) {
            PwdForgetXbTaskData(
                    findViewById<PassSliceContainer>(R.id.fl_container).vc,
                    getAESPwd(findViewById<PassSliceContainer>(R.id.fl_container).newPass)
            )
        } else {
            PwdForgetKaTaskData(
                    findViewById<PassSliceContainer>(R.id.fl_container).vc,
                    getAESPwd(findViewById<PassSliceContainer>(R.id.fl_container).newPass)
            )
        }
        NetworkClient.with(this)
            .request(data, PwdForgetTask::class.java) {
                hideLoading()
                when (val resultStatus = it.resultStatus) {
                    is SealedResponseResultStatus.Success -> {
                        // Only an explicit true counts as success; false or null shows the failure
                        // toast.
                        if (resultStatus.guardResponse.result == true) {
                            // 修改成功
                            showCenterToast(getString(R.string.string_pwd_reset_suc))
                            finish()
                        } else {
                            showCenterToast(getString(R.string.string_pwd_reset_fail))
                        }
                    }

                    is SealedResponseResultStatus.ResultError -> {
                        // The server's error text is shown as is, and the screen stays open for
                        // another attempt.
                        showCenterToast(resultStatus.errMsg)
                    }
                }
            }
    }
}
