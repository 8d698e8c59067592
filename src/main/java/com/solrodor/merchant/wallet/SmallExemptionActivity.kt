/*
 * Shows and toggles the small no-password payment setting, drawing every label from the cached
 * account model in CacheManager. The screen is drawn from the cache in onCreate, and again in
 * onResume after a fresh account request replaces that cache. Opening is gated by a root check and
 * then by the agreement toggle, and then goes to either the password screen or the count screen.
 * Closing goes through a confirm dialog and then the password screen. Child results arrive in
 * onActivityResult, and success is passed back to the caller with result code 200 before
 * finishing.
 */
package com.solrodor.merchant.wallet

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.merchant.R
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.isRoot
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.network.netservice.accountInfoRequest
import kotlinx.android.synthetic.main.activity_small_exemption.*
import com.solrodor.merchant.ext.onSingleClick

class SmallExemptionActivity : AppCompatActivity() {

    // Starts false on every creation and is flipped only by tapping the agreement row; while it is
    // false the open path stops with a toast naming the agreement.
    var isAgree = false
        private set

    companion object {
        /**
         * Uses startActivityForResult with request code 786, so the caller's onActivityResult gets
         * the 200 result and extras this screen sets before finishing.
         */
        fun start(activity: Activity) {
            activity.startActivityForResult(
                Intent(activity, SmallExemptionActivity::class.java), 786
            )
        }
    }

    // setupViews draws from whatever is already cached, before any refresh, so the first frame
    // shows the last known flag.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_small_exemption)
        setupViews()
        bindClickListeners()
    }

    // Runs on every return to the foreground, including after the password or count screens, so a
    // count changed there is fetched again and redrawn.
    override fun onResume() {
        super.onResume()
        requestAccountInfo()
    }

    private fun bindClickListeners() {
        tv_smallexe_open.setOnClickListener {
            // "1" means the setting is on, so the button closes it; any other value, null
            // included, takes the open path.
            val openFlag = CacheManager.getAccountInfoModel().open_nopwd_pay
            if (openFlag == "1") {
                //关闭
                showCloseDialog()
            } else {
                // 打开
                onStatEvent(this, StatEvent.pay_nopwd_open)
                // Order matters: the root dialog ends the flow (its button finishes the screen)
                // before the agreement is checked.
                if (isRoot()) {
                    showRootWarning()
                    return@setOnClickListener
                }
                if (!isAgree) {
                    showCenterToast("请阅读并同意" + tv_smallexe_scheme_name.text)
                    return@setOnClickListener
                }
                // The first two branches go straight to password entry with an empty argument. The
                // second matches open_nopwd_pay "0" together with open_nopwd_pay_user "1". All
                // other cases pick a count first, in open mode.
                if (CacheManager.isShop() && CacheManager.getCanNotSetFreePayCount()) {
                    WalletInputPwdActivity.startOpenNoPwdForResult(this, "")
                } else if (CacheManager.getAccountInfoModel().open_nopwd_pay == "0" && CacheManager.getAccountInfoModel().open_nopwd_pay_user == "1") {
                    WalletInputPwdActivity.startOpenNoPwdForResult(this, "")
                } else {
                    SmallExemptionCountActivity.start(
                        this,
                        SmallExemptionCountActivity.TypeFrom.TYPEOPEN
                    )
                }
            }
        }
        tv_smallexe_scheme_name.onSingleClick {
            WebViewActivity.start(
                this,
                "示例公司小额免密协议",
                "https://merchant.example/crm/common/nologincheckrender/product/crm/page/payoffagreement"
            )
        }

        // This row is hidden in the opened state, so the toggle only matters before opening.
        ll_smallexe_scheme.setOnClickListener {
            isAgree = !isAgree
            if (isAgree) {
                iv_smallexe_scheme_agree.setImageResource(R.drawable.icon_round_selected)
            } else {
                iv_smallexe_scheme_agree.setImageResource(R.drawable.icon_round_unselected)
            }
        }
        // Visible only in the opened state; it opens the count screen in update mode.
        rl_smallexe_daycount.onSingleClick {
            SmallExemptionCountActivity.start(
                this,
                SmallExemptionCountActivity.TypeFrom.TYPEUPDATE
            )
        }

        iv_base_title_left_img.setOnClickListener {
            finish()
        }
    }
    private fun setupViews() {
        tv_base_title_center_text.text = "小额免密"
        val openFlag = CacheManager.getAccountInfoModel().open_nopwd_pay
        if (openFlag == "1") {
            // 已打开
            showOpenedState()
        } else {
            // 未打开
            showClosedState()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showOpenedState() {
        tv_smallexe_open.text = "关闭小额免密"
        tv_smallexe_title.text = "您已开启小额免密"
        rl_smallexe_daycount.visibility = View.VISIBLE
        ll_smallexe_scheme.visibility = View.GONE
        tv_smallexe_desc_content.text =
            "储值卡支付的订单，每笔支付小于等于" + CacheManager.getAccountInfoModel().nopwd_limit_price + "元且当日支付笔数小于等于" + CacheManager.getAccountInfoModel().open_nopwd_num?.num + "笔的交易无需验证支付密码"
        tv_smallexe_daycount_num.text = CacheManager.getAccountInfoModel().open_nopwd_num?.num

    }

    @SuppressLint("SetTextI18n")
    private fun showClosedState() {
        tv_smallexe_open.text = "立即开启"
        tv_smallexe_title.text = "开启小额免密"
        rl_smallexe_daycount.visibility = View.GONE
        ll_smallexe_scheme.visibility = View.VISIBLE
        // Elvis binds tighter than ">", so this reads (length ?: 0) > 0. Example: num "5" gives
        // length 1 and the exact-count sentence, while a null or empty num gives 0 and the generic
        // "limit not exceeded" sentence.
        if (CacheManager.getAccountInfoModel().open_nopwd_num != null && CacheManager.getAccountInfoModel().open_nopwd_num?.num?.length ?: 0 > 0) {
            tv_smallexe_desc_content.text =
                "储值卡支付的订单，每笔支付小于等于" + CacheManager.getAccountInfoModel().nopwd_limit_price + "元且当日支付笔数小于等于" + CacheManager.getAccountInfoModel().open_nopwd_num?.num + "笔的交易无需验证支付密码"
        } else {
            tv_smallexe_desc_content.text =
                "储值卡支付的订单，每笔支付小于等于" + CacheManager.getAccountInfoModel().nopwd_limit_price + "元且当日未超过支付笔数上限的交易无需验证支付密码"
        }
    }

    // Confirming dismisses the dialog and opens the password screen in close mode, and its result
    // comes back through onActivityResult; cancelling only dismisses.
    private fun showCloseDialog() {
        CommonDialog.create(
            this,
            "要关闭当前设备的小额免密吗",
            "关闭后每次支付都需要输入密码",
            "关闭",
            R.color.color_main_theme, "取消",
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                WalletInputPwdActivity.startCloseNoPwdForResult(this)
            },
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
            }
        ).show()
    }

    // The only button finishes this activity, so a rooted device cannot reach the open flow.
    private fun showRootWarning() {
        CommonDialog.create(
            this,
            "安全警告",
            "检测到当前设备已被root，存在安全风险，暂不支持设置免密支付",
            "我知道了",
            R.color.color_333333_to_222222,
            DialogInterface.OnClickListener { dialog, which ->
                finish()
            }
        ).show()
    }

    // Acts only when resultCode is 200; any other result, or a missing data intent, leaves the
    // screen as it is.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == 200) {
            when (requestCode) {
                // Passes openPwd=true up to the caller and closes without an animation; a false or
                // missing extra keeps the screen open.
                308 -> {
                    //  开通小额免密结果回调
                    if (data?.getBooleanExtra("openPwd", false) == true) {
                        val intent = Intent()
                        intent.putExtra("openPwd", true)
                        setResult(200, intent)
                        finish()
                        overridePendingTransition(0, 0)
                    }
                }
                // Mirrors the 308 branch, but reads and forwards closeNoPwd.
                325 -> {
                    // 关闭小额免密 结果回调
                    if (data?.getBooleanExtra("closeNoPwd", false) == true) {
                        val intent = Intent()
                        intent.putExtra("closeNoPwd", true)
                        setResult(200, intent)
                        finish()
                        overridePendingTransition(0, 0)
                    }
                }
                // openPwd is checked before updateCount, so if both are true the screen finishes
                // and no toast is shown. A count update keeps the screen open, and the onResume
                // refresh that follows shows the new number.
                530 -> {
                    //  结果回调
                    val oepnNoPwd = data?.getBooleanExtra("openPwd", false)
                    val updateCount = data?.getBooleanExtra("updateCount", false)
                    if (oepnNoPwd == true) {
                        //开通 结果反馈
                        val intent = Intent()
                        intent.putExtra("openPwd", true)
                        setResult(200, intent)
                        finish()
                        overridePendingTransition(0, 0)
                    } else if (updateCount == true) {
                        //修改笔数   吐司
                        showCenterToast("修改笔数成功")
                    }
                }
            }
        }
    }

    private fun requestAccountInfo() {
        // On success the fetched model replaces the shared cache that every other method reads,
        // and then the whole screen is redrawn from it.
        accountInfoRequest(this, null, {
            CacheManager.setAccountInfoModel(it)
            updateDayCount()
        })
    }

    // Rebuilds the description and count, then picks the opened or closed layout again, because
    // the fresh model may have flipped open_nopwd_pay. Both layout methods rewrite the description
    // text, so their wording is what ends up shown.
    @SuppressLint("SetTextI18n")
    private fun updateDayCount() {
        if (CacheManager.getAccountInfoModel().open_nopwd_num != null && CacheManager.getAccountInfoModel().open_nopwd_num?.num?.length ?: 0 > 0) {
            tv_smallexe_desc_content.text = "储值卡支付的订单，每笔支付小于等于${CacheManager.getAccountInfoModel().nopwd_limit_price}元且当日支付笔数小于等于${CacheManager.getAccountInfoModel().open_nopwd_num?.num}笔的交易无需验证支付密码"
        } else {
            tv_smallexe_desc_content.text = "储值卡支付的订单，每笔支付小于等于" + CacheManager.getAccountInfoModel().nopwd_limit_price + "元且当日未超过支付笔数上限的交易无需验证支付密码"
        }
        tv_smallexe_daycount_num.text = CacheManager.getAccountInfoModel().open_nopwd_num?.num
        val openFlag = CacheManager.getAccountInfoModel().open_nopwd_pay
        if (openFlag == "1") {
            showOpenedState()
        } else {
            showClosedState()
        }
    }
}
