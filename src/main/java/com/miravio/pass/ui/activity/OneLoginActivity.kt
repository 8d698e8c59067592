/*
 * Runs carrier one-tap login: the activity first shows the getPhoneLayout while OneLoginSdk
 * fetches a masked phone number. On success it swaps to oneLoginLayout with the masked number,
 * carrier label, logo and a clickable privacy agreement. On failure it switches to password login
 * in PassActivity and finishes. Tapping login needs the ivCheck box selected, then exchanges the
 * SDK token through PassAccountTask. The outcome is a stored stoken/key and LoginSuccess, or
 * LoginFailure, possibly followed by a password-reset fragment.
 */
package com.miravio.pass.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ksc.onelogin.sdk.OneLoginCallback
import com.ksc.onelogin.sdk.OneLoginSdk
import com.miravio.ktx.intent.fillIntentArguments
import com.miravio.ktx.view.applySpanText
import com.miravio.ktx.view.hideView
import com.miravio.ktx.view.showView
import com.miravio.pass.core.PassAccountStore
import com.miravio.pass.core.launcher.PassTaskLauncher
import com.miravio.pass.core.model.request.OnePassLoginRequestModel
import com.miravio.pass.core.model.response.BaseResponseModel
import com.miravio.pass.core.model.response.PassAccountModel
import com.miravio.pass.core.sftask.PassAccountTask
import com.miravio.pass.ui.EnumLoginType
import com.miravio.pass.ui.PassLoginConfig
import com.miravio.pass.ui.PassLoginEvent
import com.miravio.pass.ui.PassManager
import com.miravio.pass.ui.PassPageEvent
import com.miravio.pass.ui.PassToast
import com.miravio.pass.ui.R
import com.miravio.pass.ui.forgetpassword.ForgetPasswordFragment
import com.miravio.pass.ui.image.loader.ImageLoader
import com.miravio.pass.ui.util.click
import com.miravio.pass.ui.webview.PassWebviewFragment
import org.json.JSONObject

class OneLoginActivity : BaseActivity() {
    /**
     * Read once when the activity is constructed; null when no provider is registered, so every
     * use below goes through safe calls.
     */
    private val loginConfig: PassLoginConfig? = PassManager.loginConfigProvider()?.loginConfig()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lib_pass_activity_onelogin_get_phone)
        // Initial state: only the fetching layout is visible until fetchSecurityPhone reports a
        // masked number.
        findViewById<RelativeLayout>(R.id.getPhoneLayout)
            ?.showView()
        findViewById<ConstraintLayout>(R.id.oneLoginLayout)?.hideView()
        ImageLoader.load(this, R.drawable.getphone, findViewById<ImageView>(R.id.phone_iv))
        initView()
        // Runs after initView so the click listeners already exist when the masked number is
        // shown.
        startOneLoginAuth()
    }

    // 初始化页面视图
    private fun initView() {
        findViewById<TextView>(R.id.tvAccount)?.click {
            loginConfig?.onAccountClick()?.invoke(it)

        }
        findViewById<TextView>(R.id.tvPhone)?.click {
            loginConfig?.onPhoneClick()?.invoke(it)
        }
        findViewById<TextView>(R.id.tvLogin)?.click {
            // The selected state of ivCheck, toggled by its own click listener, is the only record
            // that the agreement was accepted.
            if(findViewById<ImageView>(R.id.ivCheck)!!.isSelected){
                startOnePassLogin()
            }else{
                PassToast.show("请阅读并同意协议")
            }

        }

        findViewById<ImageView>(R.id.ivCheck)?.click {
            findViewById<ImageView>(R.id.ivCheck)!!.isSelected = !findViewById<ImageView>(R.id.ivCheck)!!.isSelected
        }

    }

    // 开启一键登录认证
    private fun startOneLoginAuth() {
        OneLoginSdk.fetchSecurityPhone(object : OneLoginCallback {
            override fun onResult(success: Boolean, result: String?) {
                // A null or malformed result makes JSONObject throw, which yields an empty string
                // and so takes the fallback branch below.
                val securityPhone = try {
                    JSONObject(result).optString("securityPhone")
                } catch (ignore: Throwable) {
                    ""
                }
                if (success && securityPhone.isNotEmpty()) {
                    // 获取手机号掩码成功，回显掩码
                    showPrivatePhone(securityPhone)
                } else {
                    // 获取掩码失败，notify，走普通登录
                    PassManager.setLoginFlag(false)
                    PassManager.postLoginEvent(PassLoginEvent.SwitchLoginType(EnumLoginType.PASSWORD))
                    val context: Context = this@OneLoginActivity
                    val intent = Intent(context, PassActivity::class.java)
                    fillIntentArguments(intent)
                    context.startActivity(intent)
                    // Finishing removes this screen so back from PassActivity does not return to
                    // an unusable one-tap page.
                    finish()
                }
            }
        })
    }

    @SuppressLint("")
    private fun showPrivatePhone(maskedPhone: String) {
        // 显示掩码
        findViewById<RelativeLayout>(R.id.getPhoneLayout)
            ?.hideView()
        findViewById<ConstraintLayout>(R.id.oneLoginLayout)
            ?.showView()
        val phoneInfo = PassManager.phoneInfo()
        // The block runs only if oneLoginLayout exists; the views inside are still looked up on
        // the activity, not on the layout.
        findViewById<ConstraintLayout>(R.id.oneLoginLayout)?.let {
            findViewById<TextView>(R.id.tvPrivatePhone)?.text = maskedPhone
            val operator = when (OneLoginSdk.getCarrierName()) {
                "" -> ""
                "" -> ""
                "" -> ""
                else -> ""
            }
            findViewById<TextView>(R.id.tvService)?.text = "${operator}"

            findViewById<TextView>(R.id.tvLogin)?.text = loginConfig?.loginButtonText()
            findViewById<ImageView>(R.id.ivLogo)?.setImageDrawable(phoneInfo.logoDrawable())
            // Without a configured icon this passes 0, which leaves ivCheck with no image.
            findViewById<ImageView>(R.id.ivCheck)?.setImageResource(loginConfig?.checkIconRes() ?: 0)
            findViewById<TextView>(R.id.tvLogin)?.setBackgroundDrawable(PassManager.phoneInfo().buttonBackground())
            bindPrivacyData()
        }
    }

    private fun bindPrivacyData() {
        val appName = "${OneLoginSdk.getPrivacyName()}"
        val url = OneLoginSdk.getPrivacyUrl()
        // Each entry is read as a pair: the first element is the link name and the last its URL.
        val privacyLinks = loginConfig?.privacyLinks() ?: arrayOf()
        // One extra slot for the SDK's own privacy document. For example, two configured links
        // give linkSize 3 and content serviceNames[0] + appName + serviceNames[1] + linkA +
        // serviceNames[2] + linkB, with missing names becoming empty strings.
        val linkSize = privacyLinks.size + 1
        val content = StringBuilder().apply {
            append(loginConfig?.serviceNames()?.getOrNull(0) ?: "")
            append(appName)
            for (i in 1 until linkSize) {
                append(loginConfig?.serviceNames()?.getOrNull(i) ?: "")
                append(loginConfig?.privacyLinks()?.getOrNull(i - 1)?.firstOrNull() ?: "")
            }
        }.toString()

        // The span block marks appName and each link name bold, colored and clickable, each
        // opening its URL in a webview fragment.
        findViewById<TextView>(R.id.tvPrivacy)?.applySpanText(content) {
            append(appName) {
                color(R.color.lib_pass_555555)
                style(Typeface.BOLD)
                clickSpan(R.color.lib_pass_555555) {
                    openWebviewFragment(appName, url)
                }
            }
            // Runs linkSize times while privacyLinks holds linkSize - 1 entries, so at the last
            // index getOrNull returns null and name and url are empty strings.
            for (i in 0 until linkSize) {
                val name = loginConfig?.privacyLinks()?.getOrNull(i)?.firstOrNull() ?: ""
                val url = loginConfig?.privacyLinks()?.getOrNull(i)?.lastOrNull() ?: ""
                append(name) {
                    color(R.color.lib_pass_555555)
                    style(Typeface.BOLD)
                    clickSpan(R.color.lib_pass_555555) {
                        openWebviewFragment(name, url)
                    }
                }
            }
        }
        // A highlight color of 0 is fully transparent, so tapping a link leaves no colored box.
        findViewById<TextView>(R.id.tvPrivacy)!!.highlightColor = 0
        // ClickableSpans only receive taps when the TextView uses LinkMovementMethod.
        findViewById<TextView>(R.id.tvPrivacy)!!.movementMethod = LinkMovementMethod.getInstance()
    }



    private fun openWebviewFragment(name: String, url: String) {
        val clickName = name.replace("", "").replace("", "")
        PassWebviewFragment
            .newInstance(url, clickName)
            .also {
                // Added over android.R.id.content and put on the back stack, so back closes the
                // webview and keeps this page underneath.
                supportFragmentManager.beginTransaction()
                    .addToBackStack("PassWebviewFragment")
                    .add(android.R.id.content, it)
                    .commit()
            }
    }

    private fun startOnePassLogin() {
        showLoading()
        // The loading indicator shown above is hidden on every path: in the task callback, or in
        // the else branch when no token arrives.
        OneLoginSdk.startLogin(object : OneLoginCallback {
            override fun onResult(success: Boolean, result: String?) {

                val token = try {
                    JSONObject(result).optString("token")
                } catch (ignore: Throwable) {
                    ""
                }
                // Both a success flag and a non-empty token are required; a null or unparsable
                // result gives an empty token.
                if (success && token?.isNotEmpty() == true) {
                    // 发送请求到自己的服务端
                    val passLoginConfig = PassManager.loginConfigProvider()
                    // The account name comes from a fresh provider lookup, not from the cached
                    // loginConfig.
                    val requestModel = OnePassLoginRequestModel(
                        token.orEmpty(),
                        passLoginConfig?.accountName().orEmpty(),
                        1,
                    )
                    PassTaskLauncher.launch(PassAccountTask::class.java, requestModel) { task ->
                        hideLoading()
                        @Suppress("UNCHECKED_CAST")
                        val responseModel =
                            task.response.jsonData as BaseResponseModel<PassAccountModel>?
                        if (responseModel?.isResultSuccessful == true) {
                            // Missing data stores empty strings for both the stoken and its key.
                            PassAccountStore.setStoken(responseModel.data?.getStoken().orEmpty())
                            PassAccountStore.setStokenKey(responseModel.data?.getStokenKey().orEmpty())
                            PassManager.postPageEvent(PassPageEvent.LoginSuccess)
                        } else {
                            responseModel?.errmsg?.let { PassToast.show(it) }
                            PassManager.postPageEvent(PassPageEvent.LoginFailure)

                            // 弹出重置密码界面
                            if (responseModel?.getErrno() == 30002 && responseModel.data?.containsKey("token") == true) {
                                val account = responseModel.data?.get("account") as String? ?: ""
                                val accessToken =
                                    responseModel.data!!.get("token") as String? ?: return@launch
                                ForgetPasswordFragment.newInstance(
                                    accessToken,
                                    account,
                                    responseModel.errmsg
                                ).also {
                                    // The reset flag is raised before the fragment transaction is
                                    // committed.
                                    PassManager.setResetFlag(true)
                                    // Replace, unlike the webview's add, swaps out the current
                                    // content; the unnamed back stack entry lets back restore it.
                                    supportFragmentManager.beginTransaction()
                                        .addToBackStack(null as String?)
                                        .replace(android.R.id.content, it)
                                        .commit()
                                }
                            }
                        }
                    }
                } else {
                    hideLoading()
                    PassToast.show("")
                }
            }
        })
    }
    //点击返回键时，抛出事件
    override fun onBackPressed() {
        // The Back event is posted after super, including when back only pops a webview or reset
        // fragment.
        super.onBackPressed()
        PassManager.postPageEvent(PassPageEvent.Back)
    }


}
