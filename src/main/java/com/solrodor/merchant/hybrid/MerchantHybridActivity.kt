/*
 * Opens a web page in a fragment and, depending on the launch extras, either checks an
 * authorization reply against an expected bind value or shows a 60-second countdown that closes
 * the screen at zero. The start helpers pack url, needAuth and optionally title and authBind into
 * the Intent. onCreate reads them, picks one of the two paths, then attaches the fragment and
 * loads the url. Countdown ticks run on a single-thread scheduler and hop to the UI thread, and
 * onDestroy shuts that scheduler down.
 */
package com.solrodor.merchant.hybrid

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.model.CandaoAuthorizeModel
import com.evrario.network.NetworkClient
import com.solrodor.merchant.network.netservice.CanDaoAuthorizeTask
import com.solrodor.merchant.network.netservice.CanDaoAuthorizeTaskParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

class MerchantHybridActivity : BaseActivity() {
    companion object {
        /**
         * 打开混合容器
         * @param context 上下文
         * @param url h5 initialUrl
         * @param needAuth 是否需要灯塔授权
         */
        fun start(
            context: Context, url: String, needAuth: Boolean = false,
        ) {
            val intent = Intent(context, MerchantHybridActivity::class.java).apply {
                putExtra("url", url)
                putExtra("needAuth", needAuth)
            }
            context.startActivity(intent)
        }

        /**
         * 打开混合容器
         * @param context 上下文
         * @param url h5 initialUrl
         * @param needAuth 是否需要灯塔授权
         * @param title h5页面标题
         * @param authBind 灯塔授权后返回参数 需要使用该值进行校验
         */
        fun start(
            context: Context, url: String, needAuth: Boolean = false, title: String,
            authBind: Int? = -1
        ) {
            val intent = Intent(context, MerchantHybridActivity::class.java).apply {
                putExtra("url", url)
                putExtra("title", title)
                putExtra("needAuth", needAuth)
                // A null authBind is stored as -1, the same default onCreate reads back when the
                // extra is absent.
                putExtra("authBind", authBind ?: -1)
            }
            context.startActivity(intent)
        }
    }

    private var url: String = ""

    private var webFragment = MerchantWebFragment.newInstance("bridge.js", "sficmc")

    /**
     * 持续60s倒计时 0时自动关闭本页面
     */
    private var countdown = 60
    /**
     * One worker thread is enough because each tick only posts work to the UI thread, and
     * onDestroy shuts it down.
     */
    private var scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    private fun initViews() {
        // 添加webview碎片
        val restored = supportFragmentManager.findFragmentByTag("webFragment") as? MerchantWebFragment
        if (restored != null) {
            webFragment = restored
        } else {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.flMerchantContainer, webFragment, "webFragment")
            transaction.commit()
        }

        findViewById<ImageView>(R.id.merchantTitleCloseIv).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.merchantTitleBackIv).setOnClickListener {
            finish()
        }

        webFragment.loadUrl(url)
    }

    private fun updateCountdownText(seconds: Int) {
        // Replaces the {time} placeholder in the resource text with the given number, so 42 shows
        // in place of the token.
        val text = getString(R.string.text_merchant_close_h5_countdown).replace("{time}", "$seconds")
        findViewById<TextView>(R.id.merchantTitleCloseTv).text = text
    }

    private fun startCountdown() {
        // 每秒执行一次
        val remaining = Ref.IntRef().apply { this.element = countdown }
        // Starts immediately and then fires every second, so the first tick shows the full 60
        // before counting down.
        scheduler.scheduleAtFixedRate(CountdownTask(this, remaining, countdown), 0, 1, TimeUnit.SECONDS)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_hybrid)

        url = intent.getStringExtra("url") ?: ""


        // Defaults to true when the extra is absent, so a bare Intent takes the authorization
        // path; the start helpers always set it explicitly.
        val needAuth = intent.getBooleanExtra("needAuth", true)

        if (needAuth) {
            val authBind = intent.getIntExtra("authBind", -1)
            requestCanDaoInfoData(authBind)
        } else {
            val isSchrointUrl = url.check(
                Constants.Link.CIRCULAR_COUPON_H5,
                Constants.Link.NEW_CIRCULAR_COUPON_URL,
                Constants.Link.H5_TEST_URL,
                Constants.Link.GET_ACTIVITY_MANAGER
            )
            // Only the listed links show the countdown label and its divider and start the timer;
            // any other url opened without authorization stays open with no timer.
            if (isSchrointUrl) {
                findViewById<ImageView>(R.id.merchantTitleSplitIv).isVisible = true
                findViewById<TextView>(R.id.merchantTitleCloseTv).isVisible = true
                startCountdown()
            }
        }

        initViews()
    }

    override fun onDestroy() {
        scheduler.shutdown()
        super.onDestroy()
    }


    /**
     * 请求灯塔授权信息并处理返回
     */
    private fun requestCanDaoInfoData(authBind: Int) {
        NetworkClient.with(this).request(CanDaoAuthorizeTaskParams(), CanDaoAuthorizeTask::class.java, onResult@{ task: CanDaoAuthorizeTask ->
            val resultStatus = task.resultStatus
            if (resultStatus is SealedResponseResultStatus.Success) {
                val result = resultStatus.guardResponse.result as CandaoAuthorizeModel?
                if (result == null) {
                    finish()
                    return@onResult
                }
                val bindParam = result.auth_bind
                // 灯塔返回参数需要与传入参数一致，否则关闭页面
                if (bindParam == null || bindParam != authBind) {
                    finish()
                }
            } else {
                // Any non-success status, such as a failed request, also closes the page.
                finish()
            }
        })
    }

    private class CountdownTask(
        private val activity: MerchantHybridActivity,
        private val remaining: Ref.IntRef,
        private val seconds: Int,
    ) : Runnable {
        override fun run() {
            activity.runOnUiThread {
                // This is a post-decrement, so the label shows the value from before the
                // decrement. Starting from 60 it shows 60, 59 … 0 across 61 ticks, and finish runs
                // on the tick that shows 0.
                val left = remaining.element--
                activity.updateCountdownText(left)
                if (left == 0) {
                    activity.finish()
                }
            }
        }
    }


}
