/*
 * Changes the wallet payment password. A ModifyPwdSlice pushed into the container collects the
 * passwords, and when the container reports that all slices are complete, its callback starts the
 * request. The request sends the current and new passwords, each passed through getAESPwd, in a
 * body whose type depends on the account kind reported by CacheManager. The screen closes only
 * when the response is a Success whose result is exactly true; any other outcome leaves it open.
 */
package com.solrodor.merchant.wallet

import android.os.Bundle
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.getAESPwd
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.network.netservice.PwdModifyTask
import com.solrodor.merchant.network.netservice.PwdModifyTaskData
import com.solrodor.merchant.network.netservice.PwdModifyTaskKaData
import com.solrodor.merchant.network.netservice.PwdModifyTaskXbData
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.wallet.pass.ModifyPwdSlice
import com.solrodor.merchant.wallet.pass.WalletPassActivity
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_wallet_pass_layout.*

class WalletModifyPwdActivity: WalletPassActivity() {
    init {
        pageTitle = "修改支付密码"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_wallet_pass_layout)
        initView()
    }

    private fun initView(){
        // The callback is assigned before the slice is pushed, so the request is wired up before
        // the user can finish entering the passwords.
        fl_container.onAllComplete = { requestModifyPwd() }
        fl_container.pushSlice(ModifyPwdSlice(this))
    }

    private fun requestModifyPwd() {
        showLoading()
        // Checks run in this order: customer first, then new SB business, and every other account
        // falls back to the Ka data class.
        val data = if (CacheManager.isCustomer()) {
            PwdModifyTaskData(getAESPwd(fl_container.currentPass), getAESPwd(fl_container.newPass))
        } else if (CacheManager.isNewSBBusiness()) {
            PwdModifyTaskXbData(getAESPwd(fl_container.currentPass), getAESPwd(fl_container.newPass))
        } else {
            PwdModifyTaskKaData(getAESPwd(fl_container.currentPass), getAESPwd(fl_container.newPass))
        }

        NetworkClient.with(this)
            .request(data, PwdModifyTask::class.java) { task ->
                hideLoading()
                // Loading is hidden before branching, so every status clears the spinner.
                when (val result = task.resultStatus) {
                    is SealedResponseResultStatus.Success -> {
                        // Comparing with true means a null result counts as failure and shows the
                        // failure toast.
                        if (result.guardResponse.result == true) {
                            showCenterToast(getString(R.string.string_pwd_modify_suc))
                            finish()
                        } else {
                            showCenterToast(getString(R.string.string_pwd_modify_fail))
                        }
                    }
                    is SealedResponseResultStatus.ResultError -> {
                        // Statuses other than Success and ResultError fall into the empty branch,
                        // so nothing is shown and the screen stays open.
                        showCenterToast(result.errMsg)
                    }
                    else -> {
                    }
                }
            }
    }
}
