/*
 * Shows the outcome of a wallet top-up and can query the charge status from the server. A caller
 * stores the launch values in the static companion fields through start, and onCreate reads them
 * to pick the success or failure screen. Status replies lead to one of three views (success,
 * processing, failed), which each set the same image, texts and buttons. One Handler runs both the
 * status polling and the failure countdown, and both count with pollCount, so stopPolling and the
 * end of the countdown reset it.
 */
package com.solrodor.merchant.wallet

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.Message
import com.solrodor.merchant.common.MessageManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.model.PayStatusModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.rxservices.WalletChargeStatusTask
import com.solrodor.merchant.network.rxservices.WalletChargeStatusTaskParams
import com.solrodor.merchant.orderdetail.OrderDetailActivity
import com.solrodor.merchant.shunshoufu.PayFrom
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.commonui.widget.pullrefresh.SimpleScrollPullToRefreshLayout

/**
 * The status texts are Chinese literals set straight on TextViews, so the lint warning about
 * concatenated or literal text is suppressed for the class.
 */
@SuppressLint("SetTextI18n")
class WalletChargePayResultActivity : BaseActivity2() {

    init {
        setTitle("查询充值结果")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_wallet_charge_result)
        initResultView()
        bindClickListeners()
    }

    private fun initResultView() {
        // isDirectResult defaults to true, and chargeType 1 is passed on as "password already
        // set", so any other chargeType shows the set-password prompt.
        if (isDirectResult) {
            showSuccessView(chargeType == 1)
        } else {
            showFailedView()
        }
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tv_wallet_charge_setpwd).setOnClickListener {
            openSetPwdPage()
        }
        findViewById<TextView>(R.id.tv_wallet_charge_return).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_wallet_charge_towallet).setOnClickListener {
            // Removing the countdown first stops a pending tick from running after this finish.
            handler.removeCallbacks(countdownTask)
            finish()
        }
        findViewById<TextView>(R.id.tv_wallet_charge_refresh).setOnClickListener {
            requestChargePayResultOnce()
        }
        findViewById<TextView>(R.id.tvWalletChargeResultOk).setOnClickListener {
            OrderDetailActivity.start(this, "", processId)
        }

    }

    /**
     * Buttons follow three cases: no password shows only set-password; password set with
     * payPasswordSet true shows only OK (order detail for processId); password set otherwise shows
     * only return. The countdown, to-wallet and refresh controls are always hidden here.
     */
    private fun showSuccessView(passwordSet: Boolean) {
        findViewById<SimpleScrollPullToRefreshLayout>(R.id.sv_publish_pay)
            .run { allowRefresh = false; allowLoad = false }
        findViewById<ImageView>(R.id.iv_wallet_charge_result).setImageResource(R.drawable.icon_pay_success)
        titleBar().getmMidView().text = "充值成功"
        findViewById<TextView>(R.id.tv_wallet_charge_title).text = "恭喜您，充值成功！"
        if (passwordSet) {
            findViewById<TextView>(R.id.tv_wallet_charge_desc).text = ""
        } else {
            findViewById<TextView>(R.id.tv_wallet_charge_desc).text = "为了您的支付安全，请务必设置支付密码"
        }
        findViewById<TextView>(R.id.tv_wallet_charge_time).visibility = View.GONE
        if (!passwordSet) {
            findViewById<TextView>(R.id.tv_wallet_charge_setpwd).show()
            findViewById<TextView>(R.id.tv_wallet_charge_return).hide()
            findViewById<TextView>(R.id.tvWalletChargeResultOk).hide()

        } else if (payPasswordSet) {
            findViewById<TextView>(R.id.tv_wallet_charge_setpwd).hide()
            findViewById<TextView>(R.id.tv_wallet_charge_return).hide()
            findViewById<TextView>(R.id.tvWalletChargeResultOk).show()

        } else {
            findViewById<TextView>(R.id.tv_wallet_charge_setpwd).hide()
            findViewById<TextView>(R.id.tv_wallet_charge_return).show()
            findViewById<TextView>(R.id.tvWalletChargeResultOk).hide()
        }
        findViewById<TextView>(R.id.tv_wallet_charge_towallet).visibility = View.GONE
        findViewById<TextView>(R.id.tv_wallet_charge_refresh).visibility = View.GONE
        // Sends CLOSE_WALLET_CHARGE_CARD_CHOOSE through MessageManager once success is shown, so
        // subscribers to that type can react.
        MessageManager.notify(Message.Type.CLOSE_WALLET_CHARGE_CARD_CHOOSE)
    }

    private fun showProcessingView() {
        findViewById<SimpleScrollPullToRefreshLayout>(R.id.sv_publish_pay)
            .run { allowRefresh = true; allowLoad = false }
        // A refresh gesture runs one status query through requestChargePayResult.
        findViewById<SimpleScrollPullToRefreshLayout>(R.id.sv_publish_pay)
            .setOnRefreshListener(object :
                PullToRefreshLayout.OnRefreshListener {
                override fun onRefresh(refreshView: PullToRefreshLayout?) {
                    requestChargePayResult()
                }

                override fun onLoadMore(refreshView: PullToRefreshLayout?) {
                }
            })
        findViewById<ImageView>(R.id.iv_wallet_charge_result).setImageResource(R.drawable.icon_pay_pendding)
        titleBar().getmMidView().text = "充值中"
        findViewById<TextView>(R.id.tv_wallet_charge_title).text = "充值正在处理中"
        findViewById<TextView>(R.id.tv_wallet_charge_desc).text = "别着急，试试看刷新页面～"
        findViewById<TextView>(R.id.tv_wallet_charge_time).visibility = View.GONE
        findViewById<TextView>(R.id.tv_wallet_charge_setpwd).visibility = View.GONE
        findViewById<TextView>(R.id.tv_wallet_charge_return).visibility = View.GONE
        findViewById<TextView>(R.id.tv_wallet_charge_towallet).visibility = View.GONE
        // Refresh is the only action left on this view, and it calls requestChargePayResultOnce.
        findViewById<TextView>(R.id.tv_wallet_charge_refresh).visibility = View.VISIBLE
    }

    private fun showFailedView() {
        findViewById<SimpleScrollPullToRefreshLayout>(R.id.sv_publish_pay)
            .run { allowRefresh = false; allowLoad = false }
        findViewById<ImageView>(R.id.iv_wallet_charge_result).setImageResource(R.drawable.icon_pay_fail)
        titleBar().getmMidView().text = "充值失败"
        findViewById<TextView>(R.id.tv_wallet_charge_title).text = "很遗憾，充值失败！"
        findViewById<TextView>(R.id.tv_wallet_charge_desc).text = "后自动跳转至充值页，您可再次充值"
        findViewById<TextView>(R.id.tv_wallet_charge_time).apply {
            visibility = View.VISIBLE
            text = "5s"
        }
        findViewById<TextView>(R.id.tv_wallet_charge_setpwd).visibility = View.GONE
        findViewById<TextView>(R.id.tv_wallet_charge_return).visibility = View.GONE
        findViewById<TextView>(R.id.tv_wallet_charge_towallet).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_wallet_charge_refresh).visibility = View.GONE
        // The "5s" set above is replaced from the first tick on, and the countdown closes the page
        // when it ends.
        startCountdown()
    }

    /**
     * Shared by polling (rounds 0 to 4) and the failure countdown (seconds 1 to 5), so only one of
     * them may run at a time.
     */
    private var pollCount = 0
    /**
     * Handler() binds to the looper of the thread that builds the activity, so the posted
     * runnables run there and can touch views.
     */
    private val handler = Handler()

    private val pollTask = Runnable {
        onPollTick()
    }

    /**
     * Each tick shows 5 - pollCount and then advances. From startCountdown's 1, the display runs
     * 4s, 3s, 2s, 1s at one-second steps, then 0s with pollCount 5, which finishes the activity
     * about five seconds after the failed view appears.
     */
    private val countdownTask = object : Runnable {
        override fun run() {
            val tvTime = findViewById<TextView>(R.id.tv_wallet_charge_time)
            tvTime.text = "${5 - pollCount}s"
            if (pollCount < 5) {
                pollCount++
                handler.postDelayed(this, 1000L)
            } else {
                // The counter goes back to 0 so that later polling starts from round 0.
                handler.removeCallbacks(this)
                pollCount = 0
                finish()
            }
        }
    }

    /**
     * One round per tick: rounds 0 to 3 each send a query, and round 4 gives up. The gaps are 2s,
     * 2s, 5s, 5s, so the timeout comes about 14 seconds after the first tick unless a reply ends
     * polling first.
     */
    private fun onPollTick() {
        if (pollCount == 4) {
            // 轮询超时，转为处理中页面
            onStatEvent(this, StatEvent.CHARGE_CALLBACK_TIMEOUT)
            stopPolling()
            showProcessingView()
        } else {
            requestChargePayResult()
            // Rounds 0 and 1 schedule the next tick after 2 seconds. Rounds 2 and 3 wait 5
            // seconds.
            if (pollCount < 2) {
                handler.postDelayed(pollTask, 2000L)
            } else {
                handler.postDelayed(pollTask, 5000L)
            }
            pollCount++
        }
    }

    /**
     * Resets the counter, cancels any queued tick and ends the loading state. Both status handlers
     * call it before switching views.
     */
    private fun stopPolling() {
        pollCount = 0
        handler.removeCallbacks(pollTask)
        hideLoading()
        findViewById<SimpleScrollPullToRefreshLayout>(R.id.sv_publish_pay).refreshFinish(PullToRefreshLayout.SUCCEED)
    }


    /**
     * Only pay_status 2 (success) and 3 or 4 (failure) change the screen. A null result or any
     * other status changes nothing, and any queued poll tick still runs.
     */
    private fun requestChargePayResult() {
        request(WalletChargeStatusTaskParams(processId), WalletChargeStatusTask::class.java) {
            onSuccess { baseResponse: BaseResponse<PayStatusModel> ->
                baseResponse.result?.apply {
                    when (pay_status) {
                        2 -> {
                            // 充值成功
                            when (pollCount) {
                                0, 1 -> onStatEvent(this@WalletChargePayResultActivity, StatEvent.CHARGE_CALLBACK_1)
                                2 -> onStatEvent(this@WalletChargePayResultActivity, StatEvent.CHARGE_CALLBACK_2)
                                3 -> onStatEvent(this@WalletChargePayResultActivity, StatEvent.CHARGE_CALLBACK_3)
                                4 -> onStatEvent(this@WalletChargePayResultActivity, StatEvent.CHARGE_CALLBACK_4)
                            }
                            stopPolling()
                            showSuccessView(is_has_pwd == 1)
                        }
                        3, 4 -> {
                            // 充值失败
                            onStatEvent(this@WalletChargePayResultActivity, StatEvent.CHARGE_CALLBACK_FAIL)
                            stopPolling()
                            showFailedView()
                        }
                    }
                }
            }
        }
    }


    /**
     * Manual refresh: one query with no stat events, wrapped in showLoading/hideLoading. A
     * pending status leaves the processing view as it is.
     */
    private fun requestChargePayResultOnce() {
        showLoading()
        request(WalletChargeStatusTaskParams(processId), WalletChargeStatusTask::class.java) {
            onSuccess { baseResponse: BaseResponse<PayStatusModel> ->
                baseResponse.result?.apply {
                    when (pay_status) {
                        2 -> {
                            stopPolling()
                            showSuccessView(is_has_pwd == 1)
                        }

                        3, 4 -> {
                            stopPolling()
                            showFailedView()
                        }
                    }
                }
            }
            // Hides the loading shown before the request when the request ends.
            onEnd {
                hideLoading()
            }
        }
    }

    private fun startCountdown() {
        // Starting at 1 makes the first tick show 4s, after the initial 5s text.
        pollCount = 1
        handler.postDelayed(countdownTask, 1000L)
    }

    private fun openSetPwdPage() {
        openActivity(WalletSetPwdActivity::class.java)
        // Finishing means back from the password page does not return to this result.
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The event is consumed with true, and the countdown is cancelled so a queued tick
            // cannot run after the activity closes.
            handler.removeCallbacks(countdownTask)
            finish()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * These fields are static, so they outlive any single activity instance, and every start call
     * overwrites them. processId is read again on each status query and by the OK button, not just
     * at creation.
     */
    companion object PayResultCompanion {
        private var processId: String = ""
        private var tcOrderId: String = ""
        private var chargeType: Int = 0
        private var isDirectResult: Boolean = true
        private var payPasswordSet: Boolean = false
        private var payFrom: PayFrom = PayFrom.FROM_WALLET_CHARGE

        /**
         * Must be the entry point: it fills the companion fields before starting the activity,
         * because onCreate and the requests read them rather than Intent extras.
         */
        fun start(
            context: Activity,
            isDirectResult: Boolean,
            process_id: String,
            chargeType: Int,
            payFrom: PayFrom,
            payPasswordSet: Boolean = false,
            tcOrderId: String = ""
        ) {
            this.isDirectResult = isDirectResult
            this.processId = process_id
            this.tcOrderId = tcOrderId
            this.chargeType = chargeType
            this.payFrom = payFrom
            this.payPasswordSet = payPasswordSet
            context.startActivity(Intent(context, WalletChargePayResultActivity::class.java))
        }
    }
}
