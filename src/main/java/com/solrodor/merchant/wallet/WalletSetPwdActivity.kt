/*
 * Sets the wallet payment password. A SetPwdSlice collects the new password, and the container's
 * completion callback sends it through getAESPwd in a body chosen by account kind. Intent extras
 * decide whether a KA account is taken to order detail when it leaves this screen. That happens
 * both after a successful set and through back navigation. Result code 200 is set only when the
 * password is set successfully.
 */
package com.solrodor.merchant.wallet

import android.os.Bundle
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.getAESPwd
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.network.netservice.PwdSetTask
import com.solrodor.merchant.network.netservice.PwdSetTaskData
import com.solrodor.merchant.network.netservice.PwdSetTaskKAData
import com.solrodor.merchant.network.netservice.PwdSetTaskXbData
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.orderdetail.OrderDetailActivity
import com.solrodor.merchant.wallet.pass.SetPwdSlice
import com.solrodor.merchant.wallet.pass.WalletPassActivity
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_wallet_pass_layout.*

class WalletSetPwdActivity: WalletPassActivity() {
    // Read from the intent; it can be read from outside but only changed here.
    var needToOrderDetail: Boolean = false
        private set

    init {
        pageTitle = "支付密码设置"
    }

    // Both ids stay empty strings when their extras are missing or empty.
    private var processId: String = ""
    private var tcOrderId: String = ""

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_wallet_pass_layout)
        // Extras are read before the slice is pushed, so needToOrderDetail is known before any
        // request or back press can use it.
        readIntentExtras()
        initBackButton()
        fl_container.onAllComplete = { requestSetPwd() }
        fl_container.pushSlice(SetPwdSlice(this))
    }

    private fun readIntentExtras() {
        needToOrderDetail = intent.getBooleanExtra("needToOrderDetail", false)
        // The isNullOrEmpty check turns a null extra into an empty string, keeping the field
        // non-null.
        processId = if (intent.getStringExtra("processId").isNullOrEmpty()) {
            ""
        } else {
            intent.getStringExtra("processId")
        }
        tcOrderId = if (intent.getStringExtra("tcOrderId").isNullOrEmpty()) {
            ""
        } else {
            intent.getStringExtra("tcOrderId")
        }
    }

    private fun initBackButton() {
        // The title-bar back button is routed through onBackPressed, so it gets the same stack
        // handling and order-detail jump as the system back button.
        titleBar().setLeftClickListener { onBackPressed() }
    }

    private fun requestSetPwd() {
        showLoading()
        val data = if (CacheManager.isCustomer()) {
            PwdSetTaskData(getAESPwd(fl_container.newPass))
        } else if (CacheManager.isNewSBBusiness()) {
            PwdSetTaskXbData(getAESPwd(fl_container.newPass))
        } else {
            PwdSetTaskKAData(getAESPwd(fl_container.newPass))
        }

        NetworkClient.with(this)
            .request(data, PwdSetTask::class.java) { task ->
                hideLoading()
                when (val result = task.resultStatus) {
                    is SealedResponseResultStatus.Success -> {
                        if (result.guardResponse.result == true) {
                            showCenterToast(getString(R.string.string_pwd_set_suc))
                            // The result is set before finish, so the caller receives 200 only on
                            // success; other exits leave the default result.
                            setResult(200)
                            // Order detail is started before finish, so the new screen replaces
                            // this one.
                            if (CacheManager.isKA() && needToOrderDetail) {
                                openOrderDetail()
                            }
                            finish()
                        } else {
                            showCenterToast(getString(R.string.string_pwd_set_fail))
                        }
                    }
                    is SealedResponseResultStatus.ResultError -> {
                        showCenterToast(result.errMsg)
                    }
                    else -> {
                    }
                }
            }
    }

    private fun openOrderDetail() {
        // The ids are passed exactly as read, which includes empty strings when the extras were
        // absent.
        OrderDetailActivity.start(this, tcOrderId, processId)
    }

    override fun onBackPressed() {
        // The screen opens order detail and finishes only when handleBack returns true for the
        // container's stack; otherwise it stays open.
        if (handleBack(fl_container.stack)) {
            if (CacheManager.isKA() && needToOrderDetail) {
                openOrderDetail()
            }
            finish()
        }
    }
}
