/*
 * Activity that hosts the reward coupon dialog fragment and returns its outcome to the caller as
 * an activity result. Callers go through start, which stores the arguments in companion fields and
 * then launches with request code 1281. onCreate reads those fields, so a launch without tipModel
 * finishes immediately. The dialog's result callback sets resultDelivered so that the dismiss
 * callback does not finish the activity again. onActivityResult maps results from payment screens
 * to codes 1282 or 1283.
 */
package com.solrodor.merchant.reward

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solrodor.commonui.ResourceUtils
import com.solrodor.merchant.base.LoadingHost
import com.solrodor.merchant.common.createLoadingDialog
import com.solrodor.merchant.ext.showFragment
import com.solrodor.merchant.model.OrderTipListModel
import com.solrodor.merchant.model.PayType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * @Description 打赏优惠券弹框
 */
class RewardCouponActivity : AppCompatActivity(), LoadingHost, CoroutineScope {

    /**
     * Backs coroutineContext, so coroutines launched from this activity run on the main
     * dispatcher.
     */
    private val scope = MainScope()
    /**
     * Set when the dialog reports a result; onDismiss checks it so that dismissal does not finish
     * the activity a second time.
     */
    private var resultDelivered = false
    /**
     * Built only on the first showLoading call; hideLoading checks isInitialized, so it never
     * creates a dialog just to dismiss it.
     */
    private val loadingDialog = lazy {
        createLoadingDialog(this@RewardCouponActivity)
    }

    companion object {
        /**
         * Static state that start writes and onCreate reads; it outlives the activity and keeps
         * the last values passed in.
         */
        var tipModel: OrderTipListModel? = null
        var processId: String = ""
        var tcOrderId: String = ""
        var payType: PayType = PayType.Online
        var amount: String = ""

        /**
         *
         * @param activity Activity
         * @param processId 流程id
         * @param tipModel 优惠券model
         * @param tcOrderId 订单号
         */
        fun start(
            activity: Activity,
            processId: String,
            tipModel: OrderTipListModel,
            tcOrderId: String,
            amount: String,
            payType: PayType
        ) {
            this.processId = processId
            this.tcOrderId = tcOrderId
            this.payType = payType
            this.tipModel = tipModel
            this.amount = amount
            activity.startActivityForResult(
                Intent(
                    activity,
                    RewardCouponActivity::class.java
                ), 1281
            )
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // post runs the block from the main thread queue after onCreate returns, so the fragment
        // is shown once creation has finished.
        window.decorView.post {
            if (tipModel != null) {
                showFragment(
                    RewardCouponDialog.Factory.create(
                        tipModel!!, payType, tcOrderId, processId, amount, ::onDismiss, {
                            resultDelivered = true
                            // true means payment succeeded and sets result 1282 with no data;
                            // false finishes with whatever result is already set.
                            if (it) {
                                //支付成功
                                setResult(1282)
                                finishWithTransition()
                            } else {
                                finishWithTransition()
                            }
                        })
                )
            } else {
                finish()
            }
        }
    }


    /**
     * Unless PayResultManager consumes the result, request 291 with result 200 gives 1282 plus a
     * tipMoney extra. That extra is "" when the returned value is missing or empty. Every other
     * combination gives 1283.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //如果钱包支付  会走支付结果的回调 否则会走activity本身onActivityResult的回调
        if (com.solrodor.merchant.wallet.manager.PayResultManager.handleResult(
                requestCode,
                resultCode,
                data
            )
        ) {
            return
        }
        val intent = Intent()
        if (resultCode == 200 && requestCode == 291) {
            val tipMoney = data?.getStringExtra("tipMoney")
            if (data != null && tipMoney != null && tipMoney.isNotEmpty()) {
                intent.putExtra("tipMoney", data.getStringExtra("tipMoney"))
            } else {
                intent.putExtra("tipMoney", "")
            }
            setResult(1282, intent)
        } else {
            setResult(1283)
        }
        finishWithTransition()
    }

    override fun showLoading() {
        ResourceUtils.runOnUiThread(Runnable { loadingDialog.value.show() })
    }

    override fun hideLoading() {
        if (loadingDialog.isInitialized()) {
            ResourceUtils.runOnUiThread(Runnable { loadingDialog.value.dismiss() })
        }
    }

    /**
     * Reached when the dialog closes without a result, for example when it is cancelled, so the
     * activity does not stay open.
     */
    private fun onDismiss() {
        if (resultDelivered.not()) {
            finishWithTransition()
        }
    }

    /**
     * Passing 0, 0 to overridePendingTransition removes the exit animation.
     */
    private fun finishWithTransition() {
        finish()
        overridePendingTransition(0, 0)
    }
}
