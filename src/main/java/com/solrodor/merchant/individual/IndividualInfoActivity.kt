/*
 * Shows an individual merchant's audit details and lets the user reach a salesperson or customer
 * service by phone. Each onResume starts AuditResultInfoTask; on success the result is stored in
 * CacheManager.individualModel, and only then are sv_individual_info and the commit button
 * refreshed from that cache. refreshCommitButton and showPhoneDialog both read that shared cached
 * model, so they reflect whatever the last load stored. setTitleStyle switches the title bar
 * between a white style and a dark translucent style. The commit button opens
 * MerchantRegisterActivity, and the audit data reloads when the user comes back.
 */
package com.solrodor.merchant.individual

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.solrodor.network.RequestManager
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.isFastDoubleClick
import com.solrodor.merchant.common.makeCall
import com.solrodor.merchant.model.AuditInfoModel
import com.solrodor.merchant.network.MerchantOnSubscriberListener
import com.solrodor.merchant.network.rxservices.AuditResultInfoTask
import com.solrodor.merchant.updatemerchant.MerchantRegisterActivity
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import com.evrario.lib.nxdesign.dialog.ButtonStyle
import kotlinx.android.synthetic.main.activity_individual_info.*
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show

class IndividualInfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_individual_info)
        // The screen starts with a translucent status bar, the same call setTitleStyle makes for
        // mode 1.
        StatusBarHelper.translucent(this)
        // Listeners are bound once here, and sv_individual_info is handed this activity through
        // bindActivity.
        bindClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // Loading on every resume, not just in onCreate, means that returning from
        // MerchantRegisterActivity shows fresh audit data.
        loadAuditInfo()
    }

    /**
     * 获取审核详情信息
     */
    fun loadAuditInfo() {
        // The matching hideLoading call is in onFinish, not in onResultSuccess.
        showLoading()
        RequestManager.getInstance().request(AuditResultInfoTask()).subscribe(object : MerchantOnSubscriberListener<AuditInfoModel>(this@IndividualInfoActivity, AuditInfoModel::class.java) {
            override fun onResultSuccess(model: AuditInfoModel) {
                // The cache must be written first, because the view refreshes and
                // refreshCommitButton read CacheManager.individualModel rather than the model
                // passed in.
                CacheManager.individualModel = model
                sv_individual_info.updateAuditStatus()
                sv_individual_info.refreshData()
                refreshCommitButton()
            }

            override fun onFinish() {
                hideLoading()
            }
        })
    }

    /**
     * 更新提交按钮的状态
     */
    private fun refreshCommitButton() {
        // The button is shown only for a customer whose verify_status_key equals 30. A null model
        // or verify_info makes the comparison false, so it stays hidden. For example, a key of 20
        // gives GONE.
        if (CacheManager.isCustomer() && CacheManager.individualModel?.verify_info?.verify_status_key == 30) {
            merchantRegInfoCommitTv.visibility = View.VISIBLE
        } else {
            merchantRegInfoCommitTv.visibility = View.GONE
        }
    }

    /**
     * 设置标题栏样式
     * @param mode 0：白底标题栏，1：深色透明状态栏标题栏
     */
    fun setTitleStyle(mode: Int) {
        // A mode other than 0 or 1 matches no branch and leaves the title bar unchanged.
        when (mode) {
            0 -> {
                StatusBarHelper.setStatusBarLightMode(this)
                ivIndividualInfoTitleBack.setImageResource(R.drawable.icon_title_back)
                layoutIndividualInfoTitle.setBackgroundColor(getColorFromRID(R.color.white))
                tvIndividualInfoTitleMid.show()
                tvIndividualInfoTitleMid.setTextColor(getColorFromRID(R.color.color_333333_to_222222))
                tvIndividualInfoTitleRight.show()
            }
            1 -> {
                StatusBarHelper.translucent(this)
                ivIndividualInfoTitleBack.setImageResource(R.drawable.icon_title_back_white)
                layoutIndividualInfoTitle.setBackgroundColor(getColorFromRID(R.color.color_373529))
                tvIndividualInfoTitleMid.hide()
                tvIndividualInfoTitleRight.hide()
            }
        }
    }

    private fun bindClickListeners() {
        ivIndividualInfoTitleBack.setOnClickListener {
            finish()
        }
        tvIndividualInfoTitleRight.setOnClickListener {
            showPhoneDialog()
        }
        sv_individual_info.bindActivity(this)
        merchantRegInfoCommitTv.setOnClickListener {
            // Rapid repeat taps return early, so MerchantRegisterActivity is not started twice.
            if (isFastDoubleClick()) {
                return@setOnClickListener
            }
            val intent = Intent(this, MerchantRegisterActivity::class.java)
            intent.putExtra("updateInfo", true)
            startActivity(intent)
        }
        tvIndividualInfoTitleRight.setOnClickListener {
            showPhoneDialog()
        }
    }

    /**
     * 有业务员电话时联系业务员，否则联系客服
     */
    private fun showPhoneDialog() {
        // A non-null, non-empty BD_phone shows the salesperson dialog with BD_name in its title.
        // If BD_phone is null or empty, the customer service number from the string resource is
        // offered instead.
        if (CacheManager.individualModel.verify_info?.BD_phone != null && CacheManager.individualModel.verify_info?.BD_phone!!.isNotEmpty()) {
            DialogBuilder.create(this)
                .setTitle("联系业务员 ${CacheManager.individualModel.verify_info?.BD_name}")
                .setMessage(CacheManager.individualModel.verify_info?.BD_phone)
                .addButton(DialogButton("取消", ButtonStyle.Normal) { dialog ->
                    dialog.dismiss()
                })
                .addButton(DialogButton("呼叫", ButtonStyle.Primary) { dialog ->
                    dialog.dismiss()
                    // The phone number is read from the cache again when the button is tapped. An
                    // empty string is passed if BD_phone is null at that moment.
                    makeCall(this,CacheManager.individualModel.verify_info?.BD_phone?:"")
                })
                .build()
                .show()
        } else {
            DialogBuilder.create(this)
                .setTitle("联系客服")
                .setMessage(getString(R.string.customer_service_phone))
                .addButton(DialogButton("取消", ButtonStyle.Normal) { dialog ->
                    dialog.dismiss()
                })
                .addButton(DialogButton("呼叫", ButtonStyle.Primary) { dialog ->
                    dialog.dismiss()
                    // The customer service number is looked up from resources again at tap time,
                    // so it matches the text shown in the dialog.
                    makeCall(this, getString(R.string.customer_service_phone))
                })
                .build()
                .show()
        }
    }
}
