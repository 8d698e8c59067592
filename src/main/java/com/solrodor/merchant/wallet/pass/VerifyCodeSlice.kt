package com.solrodor.merchant.wallet.pass

import android.content.Context
import android.os.SystemClock
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.network.netservice.PwdSMSCodeKaTaskData
import com.solrodor.merchant.network.netservice.PwdSMSCodeTask
import com.solrodor.merchant.network.netservice.PwdSMSCodeTaskData
import com.solrodor.merchant.network.netservice.PwdSMSCodeXbTaskData
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.network.NetworkClient

/**
 * First step of resetting the payment password: an SMS code is sent to the account's phone when the
 * slice is first shown; the code the user types becomes the container's vc, then the new password
 * is asked for. The resend link counts down 60 seconds; the countdown stops while the screen is
 * paused and catches up on resume.
 */
class VerifyCodeSlice(context: Context) : PassSlice(context) {

    private val tipsView: TextView
    private val codeView: EditText
    private val resendView: TextView
    private var codeRequested = false
    private var resendAllowedAt = 0L

    init {
        LayoutInflater.from(context).inflate(R.layout.view_pass_slice_vc, this, true)
        tipsView = findViewById(R.id.tv_pass_slice_vc_tips)
        codeView = findViewById(R.id.et_pass_slice_vc)
        resendView = findViewById(R.id.tv_pass_slice_vc_resend)
        resendView.setOnClickListener { requestCode() }
        findViewById<TextView>(R.id.tv_pass_slice_vc_next).setOnClickListener { next() }
    }

    private val countdownTask = object : Runnable {
        override fun run() {
            val left = (resendAllowedAt - SystemClock.elapsedRealtime() + 999) / 1000
            if (left > 0) {
                resendView.text = "${left}秒后重新获取"
                resendView.isEnabled = false
                postDelayed(this, 1000)
            } else {
                resendView.text = "重新获取验证码"
                resendView.isEnabled = true
            }
        }
    }

    override fun onAttach() {
        if (!codeRequested) {
            codeRequested = true
            requestCode()
        }
    }

    override fun onDetach() {
        removeCallbacks(countdownTask)
    }

    override fun onResume() {
        if (resendAllowedAt > 0) {
            removeCallbacks(countdownTask)
            countdownTask.run()
        }
    }

    override fun onPause() {
        removeCallbacks(countdownTask)
    }

    private fun requestCode() {
        // The account kind picks the endpoint, in the same order as the other password requests.
        val data = if (CacheManager.isCustomer()) {
            PwdSMSCodeTaskData()
        } else if (CacheManager.isNewSBBusiness()) {
            PwdSMSCodeXbTaskData()
        } else {
            PwdSMSCodeKaTaskData()
        }
        container?.loadingDelegate?.invoke(true)
        NetworkClient.with(context).request(data, PwdSMSCodeTask::class.java) { task ->
            container?.loadingDelegate?.invoke(false)
            when (val result = task.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    val mobile = result.guardResponse.result?.mobile.orEmpty()
                    tipsView.text = if (mobile.isEmpty()) "验证码已发送" else "验证码已发送至 $mobile"
                    resendAllowedAt = SystemClock.elapsedRealtime() + 60_000
                    removeCallbacks(countdownTask)
                    countdownTask.run()
                }
                is SealedResponseResultStatus.ResultError -> {
                    showCenterToast(result.errMsg)
                }
            }
        }
    }

    private fun next() {
        val code = codeView.text.toString().trim()
        if (code.isEmpty()) {
            showCenterToast("请输入验证码")
            return
        }
        val container = container ?: return
        container.vc = code
        container.pushSlice(SetPwdSlice(context, "请设置新的支付密码"))
    }
}
