/*
 * Shows whether the current account is bound to a company: on every resume it checks the cached
 * account flag and either fetches the company profile and fills the bound view, or shows the
 * unbound view with a bind button. The bind button opens BindCompanyActivity for a result, and any
 * result that carries data closes this screen. Unbinding depends on the userType saved from the
 * last profile fetch: administrators (1) only get a notice, while type 0 users must confirm before
 * the cancel request is sent, and a successful response closes the screen.
 */
package com.solrodor.merchant.usercenter.company

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.ext.setLeftDrawable
import com.solrodor.merchant.ext.setVisible
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.model.MyBusinessModel
import com.solrodor.merchant.model.isCBindCompany
import com.solrodor.merchant.network.netservice.CancelBusinessBindTask
import com.solrodor.merchant.network.netservice.CancelBusinessBindTaskParams
import com.solrodor.merchant.network.netservice.MyBusinessTask
import com.solrodor.merchant.network.netservice.MyBusinessTaskParams
import com.evrario.network.NetworkClient
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.ButtonStyle
import kotlinx.android.synthetic.main.activity_bind_company_information.*
import kotlinx.coroutines.launch
import com.solrodor.merchant.ext.onSingleClick

class BindCompanyInformationActivity : BaseActivity2() {
    init {
        setTitleText("我的公司")
    }

    // Stays null until a profile request returns data, so the unbind handler can see a null
    // userType.
    var businessModel: MyBusinessModel? = null
    // Passed to startActivityForResult, but onActivityResult never compares against it.
    val requestCode = 1638

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_bind_company_information)
        initAction()
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here rather than in onCreate keeps the screen current after returning from
        // the binding flow.
        updateView()
    }

    private fun updateView() {
        // The cached flag alone decides which branch runs; no request is made for unbound
        // accounts.
        if (CacheManager.getAccountInfoModel().isCBindCompany) {
            requestCompanyInformation()
        } else {
            showUnboundState()
        }
    }

    private fun showUnboundState() {
        LogCenter.trackBusinessHomeShow()
        noCompanyView.show()

        confirmButton.setButtonText("立即绑定")
        confirmButton.setButtonEnabled(true)
    }

    private fun initAction() {
        confirmButton.clickListenerAction = {
            LogCenter.trackBusinessBindClick()
            startActivityForResult(Intent(this, BindCompanyActivity::class.java), requestCode)
        }

        cancelBind.onSingleClick {
            val userType = businessModel?.userType
            // A null userType is tracked as "0", but the when below then matches no branch, so no
            // dialog opens.
            LogCenter.trackBusinessUnbindClick(userType?.toString() ?: "0")
            // userType 为 1 时是管理员，需先在网页端转移身份才能解绑
            when (userType) {
                1 -> {
                    DialogBuilder.create(this)
                            .setMessage("请前往网页端将管理员身份转移给其他员工后，即可解绑该企业")
                            .addButton(DialogButton("我知道了",
                                    ButtonStyle.Normal) {
                                LogCenter.trackBusinessUnbindKnown()
                                it.dismiss()
                            })
                            .build()
                            .show()
                }
                // Only an explicit 0 reaches the confirmation dialog; any other value does
                // nothing.
                0 -> {
                    DialogBuilder.create(this)
                            .setMessage("是否与企业解除绑定")
                            .addButton(DialogButton("否",
                                    ButtonStyle.Normal) {
                                LogCenter.trackBusinessUnbindNo()
                                it.dismiss()
                            })
                            .addButton(DialogButton("是",
                                    ButtonStyle.Normal) {
                                LogCenter.trackBusinessUnbindYes()
                                it.dismiss()
                                // The dialog is dismissed first, then the network request runs in
                                // the background.
                                cancelCompanyBind()
                            })
                            .build()
                            .show()
                }
            }
        }
    }

    private fun requestCompanyInformation() {
        lifecycleScope.launch {
            NetworkClient.with(this@BindCompanyInformationActivity)
                    .awaitRequest(MyBusinessTaskParams(), MyBusinessTask::class.java)
                    .response
                    ?.data
                    ?.let { model ->
                        businessModel = model
                        userName?.text = model.userName
                        userPhone?.text = model.userPhone
                        companyName?.text = model.businessName
                        // The web address is visible only for administrators, who must use the web
                        // page to hand over their role.
                        companyWebAddressView?.setVisible(model.userType == 1)

                        if (model.userType != 1) {
                            userName?.setLeftDrawable(R.drawable.icon_company_workers)
                            markTip?.text = getString(R.string.workers_mark_tip)
                        } else {
                            userName?.setLeftDrawable(R.drawable.icon_company_administrators)
                            markTip?.text = getString(R.string.administrators_mark_tip)
                        }
                        // The bound view is shown only after a response with data; a null response
                        // or null data leaves the screen unchanged.
                        bindCompanyView.show()
                    }
        }
    }

    private fun cancelCompanyBind() {
        lifecycleScope.launch {
            NetworkClient.with(this@BindCompanyInformationActivity)
                    .awaitRequest(CancelBusinessBindTaskParams(), CancelBusinessBindTask::class.java)
                    .response
                    ?.data
                    ?.let {
                        // Closing the screen is the only sign of success; a null response gives no
                        // feedback.
                        finish()
                    }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any returned Intent closes this screen, whatever the request or result code; a result
        // without data keeps it open so onResume can refresh it.
        if (data != null) {
            finish()
        }
    }

    companion object
}
