/*
 * Shows the wallet's payment settings screen, with a password row and a small-amount password-free
 * row that each carry a status label. The wallet model is passed through a companion field that
 * start sets before launching, and both the password label and the password row's click route read
 * it. The password-free label comes from the cached account info. After a returned result switches
 * that setting, the account info is fetched again so the cache and label are refreshed.
 */
package com.solrodor.merchant.wallet

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.WalletInfoModel
import com.solrodor.merchant.network.netservice.accountInfoRequest
import com.solrodor.merchant.ext.onSingleClick

class PaySetActivity : BaseActivity() {

    companion object Companion {

        /**
         * Shared across instances and holds whatever model the last start call passed, possibly
         * null; initView and updatePassDesc read it.
         */
        private var walletInfo: WalletInfoModel? = null

        fun start(context: Context, model: WalletInfoModel?) {
            // Stored before startActivity so the new instance sees it in onCreate.
            walletInfo = model
            context.startActivity(Intent(context, PaySetActivity::class.java))
        }
    }

    // Set once the set-password screen returns success, so the row opens the modify screen.
    private var pwdSetHere = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_set)
        initView()
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun initView() {
        findViewById<TextView>(R.id.tv_base_title_center_text).text = "支付设置"
        findViewById<ImageView>(R.id.iv_base_title_left_img).setOnClickListener { finish() }
        updatePassDesc()
        updateSmallExemptDesc()
        findViewById<RelativeLayout>(R.id.rl_pay_set_pass).onSingleClick {
            // hasSetPwd true, or a password set from this screen, opens the modify screen. Otherwise
            // the set screen starts with request code 1792, which onActivityResult handles.
            if(walletInfo?.hasSetPwd == true || pwdSetHere){
                openActivity(WalletModifyPwdActivity::class.java)
            } else {
                startActivityForResult(Intent(this@PaySetActivity, WalletSetPwdActivity::class.java), 1792)
            }
        }
        findViewById<RelativeLayout>(R.id.rl_pay_set_smallexe).onSingleClick {
            onStatEvent(this, StatEvent.pay_nopwd_set)
            SmallExemptionActivity.start(this)
        }
    }

    private fun updateSmallExemptDesc(){
        // Only the exact string "1" counts as enabled; any other value shows the off label.
        if(CacheManager.getAccountInfoModel().open_nopwd_pay == "1") {
            findViewById<TextView>(R.id.tv_pay_set_smallexe_desc).text = "已开启"
        }else{
            findViewById<TextView>(R.id.tv_pay_set_smallexe_desc).text = "未开启"
        }
    }

    private fun updatePassDesc() {
        // A null wallet or any is_has_pwd value other than 1 shows the set-up prompt.
        if(walletInfo?.is_has_pwd == 1){
            findViewById<TextView>(R.id.tv_pay_set_pass_desc).text = "修改"
        }else{
            findViewById<TextView>(R.id.tv_pay_set_pass_desc).text = "去设置"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result code other than 200 leaves the labels untouched for every request code.
        if(resultCode != 200){
            return
        }
        when(requestCode){
            // returned from setting the wallet password
            1792 -> {
                pwdSetHere = true
                findViewById<TextView>(R.id.tv_pay_set_pass_desc).text = "修改"
            }
            // returned from switching small-amount password-free payment
            786 ->{
                // A null data intent makes both flags null, so neither branch below runs.
                val openSpecificFreePassword = data?.getBooleanExtra("openPwd", false)
                val closeSpecificFreePassword = data?.getBooleanExtra("closeNoPwd", false)

                if(openSpecificFreePassword == true){
                    showCenterToast("小额免密开启成功")
                    this.requestAccountInfo()
                    // The label is set right away, and the success callback of requestAccountInfo
                    // recomputes it later from the refreshed cache.
                    findViewById<TextView>(R.id.tv_pay_set_smallexe_desc).text = "已开启"
                }
                if(closeSpecificFreePassword == true){
                    showCenterToast("小额免密关闭成功")
                    this.requestAccountInfo()
                    findViewById<TextView>(R.id.tv_pay_set_smallexe_desc).text = "未开启"
                }
            }
        }
    }

    private fun requestAccountInfo() {
        // The cache is replaced before updateSmallExemptDesc runs, so the label reflects the newly
        // fetched open_nopwd_pay.
        accountInfoRequest(this, sucCallBack = {
            CacheManager.setAccountInfoModel(it)
            updateSmallExemptDesc()
        })
    }
}
