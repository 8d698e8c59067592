/*
 * Shows the launch splash screen and routes the user onward once both a timer and a silent login
 * have finished. onCreate starts a 3 second countdown and a login request. The login callback
 * stores the target page's simple class name in mTargetClsSPName, and navigateByTarget reads it
 * when the timer fires, the skip button is tapped or privacy agreement completes. mIsSplashJump
 * tells the login callback whether the timer already ran without a result, so whichever finishes
 * second drives navigation. The flash ad's image and link URLs are cached in CacheManager, read at
 * startup and refreshed from the server for later launches.
 */
package com.solrodor.merchant.launch

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.solrodor.image.loader.DisplayOption
import com.solrodor.image.loader.ImageLoader
import com.solrodor.image.loader.SimpleImageLoadListener
import com.solrodor.mapsdk.location.LocationListener
import com.solrodor.mapsdk.location.SFLocation
import com.solrodor.mapsdk.location.SFLocationErrorEnum
import com.solrodor.merchant.AppInitializer
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.DeviceInfo
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.hybrid.MerchantHybridActivity
import com.solrodor.merchant.mainpagenew.MainPageMapActivity
import com.solrodor.merchant.model.FlashImgModel
import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.merchant.network.netservice.FlashImgTaskNew
import com.solrodor.merchant.network.netservice.FlashImgTaskNewParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.netservice.UploadTaskNew
import com.solrodor.merchant.network.netservice.UploadTaskNewParams
import com.solrodor.merchant.passport.PassportManager
import com.solrodor.merchant.passport.SFLoginActivity
import com.solrodor.merchant.usercenter.UserCenterNewActivity
import com.evrario.network.NetworkClient
import com.solrodor.merchant.base.isActivityDestroyed

/**
 * 启动闪屏页
 */
class SplashActivity : BaseActivity(), PrivacyPolicyHost {

    /**
     * Delayed navigation is posted here so it can be cancelled all at once with
     * removeCallbacksAndMessages(null) on skip, on hybrid jump and in onDestroy.
     */
    @SuppressLint("HandlerLeak")
    private val handler = SplashHandler()

    /**
     * Stays null until the login callback delivers a result, and null is the case navigateByTarget
     * treats as still waiting.
     */
    private var mTargetClsSPName: String? = null    // 登录结果对应的目标页
    /**
     * Set once the splash has waited without a login result, so a late login callback knows it
     * must navigate itself.
     */
    private var mIsSplashJump = false               // 是否已经跳转

    /**
     * The privacy dialog while it is shown.
     */
    private var privacyDialog: PrivacyProtocolDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 回退栈启动问题
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }

        setContentView(R.layout.activity_splash)
        StatusBarHelper.translucent(this)

        initSplashViews()  // 初始化闪屏视图、倒计时

        // 静默登录
        PassportManager.setLoginCallback {
            mTargetClsSPName = it
            // Login results that arrive before the timer are only stored; the scheduled
            // navigateByTarget will use them.
            if (mIsSplashJump) { // 当等待时间到，如果网络请求还没返回，拿到结果后也要直接执行下一步动作
                navigateAfterLogin()
                navigateByTarget()
            }
        }
        PassportManager.login()

        // 如果已经同意了隐私协议，则后台更新设备信息并加载闪屏信息
        if (CacheManager.getHasAgreePrivacyProtocol()) {
            uploadDeviceInfo()
            loadFlashFromServer()
        }

        // 主线程空闲时执行
        Looper.myQueue().addIdleHandler {
            // Returning false removes the idle handler after its first run.
            false
        }
    }

    /**
     * 收件页、登录页跳转
     */
    private fun navigateByTarget() {
        // Each branch matches on simple class names, so the value from PassportManager must equal
        // one of these names exactly; any other non-null value does nothing and leaves the splash
        // open.
        if (this.mTargetClsSPName == SFLoginActivity::class.java.simpleName) {
            // 登录
            PassportManager.logout()
            finish()
        } else if (this.mTargetClsSPName == MainPageMapActivity::class.java.simpleName) {
            // 收件页
            startActivity(Intent(this, MainPageMapActivity::class.java))
            finish()
        } else if (this.mTargetClsSPName == UserCenterNewActivity::class.java.simpleName) {
            // 金刚位-用户中心
            startActivity(Intent(this, UserCenterNewActivity::class.java))
            overridePendingTransition(0, 0)
            finish()
        } else if (this.mTargetClsSPName == null) {
            // 登录结果未返回时直接显示闪屏页, 不重置倒计时
            this.mIsSplashJump = true
            this.onSplashShown()
            findViewById<ImageView>(R.id.tv_skip).show()
            findViewById<ImageView>(R.id.iv_splash_content).show()
        }
    }

    /**
     * 监听定位变化的listener
     */
    class SplashLocationListener : LocationListener {
        /**
         * Both callbacks ignore their input.
         */
        override fun onLocationChanged(sfLocation: SFLocation) {}
        override fun onLocationError(sfLocationErrorEnum: SFLocationErrorEnum, s: String) {}
    }

    /**
     * Handler
     */
    class SplashHandler : Handler()

    override fun onDestroy() {
        super.onDestroy()
        /**
         * Prevents a pending navigateByTarget from running against a finished activity.
         */
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 初始化闪屏视图、倒计时
     */
    private fun initSplashViews() {
        // 跳过按钮
        findViewById<ImageView>(R.id.tv_skip).setOnClickListener {
            // Cancels the 3 second timer first so navigation cannot run twice.
            handler.removeCallbacksAndMessages(null)
            scheduleNavigation(0L)
        }

        val displayOption = DisplayOption.create(android.R.color.transparent, android.R.color.transparent)
        displayOption.setCacheOnDisk(true) // 方式缓存2次下载
        // 点击
        if (CacheManager.getFlashLinkUrl().isNotEmpty()) {
            // The listener is only attached if a link was cached at startup; the inner check
            // re-reads the cache because loadFlashFromServer may have cleared it since.
            findViewById<ImageView>(R.id.iv_splash_content).setOnClickListener {
                if (CacheManager.getFlashLinkUrl().isNotEmpty()) {
                    openHybridPage(CacheManager.getFlashLinkUrl())
                }
            }
        }

        // 加载广告
        if (CacheManager.getFlashImgUrl().isNotEmpty()) {
            // The ad URL comes from an earlier launch's server response, so a first launch or a
            // cleared cache shows no ad.
            ImageLoader().with(this).load(findViewById<ImageView>(R.id.iv_splash_content), CacheManager.getFlashImgUrl(), displayOption, object : SimpleImageLoadListener() {
                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    // Skip only shows when an ad image actually rendered.
                    findViewById<ImageView>(R.id.tv_skip).visibility = View.VISIBLE
                }

                override fun onLoadingFailed(imageUri: String?, view: View?) {
                    findViewById<ImageView>(R.id.tv_skip).visibility = View.GONE
                }
            })
        }

        scheduleNavigation(3000)
    }

    /**
     * 调度跳转
     */
    private fun scheduleNavigation(delayMillis: Long) {
        // Zero runs navigation synchronously on the calling thread, and any other value goes
        // through the handler so it can be cancelled.
        if (delayMillis == 0L) {
            navigateByTarget()
        } else {
            handler.postDelayed({
                navigateByTarget()
            }, delayMillis)
        }
    }

    /**
     * Set when the ad link is opened before any login result, so onResume can retry navigation.
     */
    private var isJumpToHybridPage: Boolean = false
    /**
     * 打开内部h5页
     */
    private fun openHybridPage(url: String) {
        // Starts the login-derived target first and then opens the hybrid page on top of it.
        if (mTargetClsSPName == SFLoginActivity::class.java.simpleName) {
            // 登录
            PassportManager.logout()
        } else if (mTargetClsSPName == MainPageMapActivity::class.java.simpleName) {
            // 收件页
            startActivity(Intent(this, MainPageMapActivity::class.java))
        } else if (mTargetClsSPName == UserCenterNewActivity::class.java.simpleName) {
            // 金刚位-用户中心
            startActivity(Intent(this, UserCenterNewActivity::class.java))
            overridePendingTransition(0, 0)
        } else if (mTargetClsSPName == null) {
            isJumpToHybridPage = true
            mIsSplashJump = false
            // Drops the pending countdown so the timer does not navigate while the hybrid page is
            // shown.
            handler.removeCallbacksAndMessages(null)
        }

        MerchantHybridActivity.start(this, url)
        if (!isJumpToHybridPage) finish()
    }

    /**
     * 加载闪屏信息
     */
    private fun loadFlashFromServer() {
        val params = FlashImgTaskNewParams()

        NetworkClient.with(this)
            .request(params, FlashImgTaskNew::class.java) {
                val loadResult = it.resultStatus
                // Failure statuses are ignored, which leaves the previous cached URLs in place.
                if (loadResult is SealedResponseResultStatus.Success) {
                    // 宿主页已销毁时不再处理结果
                    if (this.isActivityDestroyed()) return@request

                    // Only the first screenList entry is used. The image on screen this launch was
                    // already chosen in initSplashViews, so the new URL takes effect on a later
                    // launch, with the preload warming the cache.
                    loadResult.guardResponse.result.let { userFlashInfo ->
                        if (userFlashInfo != null && !userFlashInfo.screenList.isNullOrEmpty()) {
                            val list = userFlashInfo.screenList
                            // 缓存闪屏图片地址并预加载
                            CacheManager.setFlashImgUrl(list?.get(0)?.imgUrl ?: "")
                            ImageLoader().with(this).preload(CacheManager.getFlashImgUrl())
                            CacheManager.setFlashLinkUrl(list?.get(0)?.linkUrl ?: "")
                        } else {
                            // A successful but empty response clears the cache, so no ad is shown
                            // next time.
                            clearFlashCache()
                        }
                    }
                }
            }
    }

    /**
     * 清除闪屏图片的缓存
     */
    private fun clearFlashCache() {
        // Empty strings are the "no ad" state that the isNotEmpty checks in initSplashViews rely
        // on.
        CacheManager.setFlashImgUrl("")
        CacheManager.setFlashLinkUrl("")
    }

    override fun onResume() {
        super.onResume()
        if (isJumpToHybridPage) {
            isJumpToHybridPage = false
            navigateByTarget()
        }

        // Posting to the root layout defers the check until the view is attached. It repeats on
        // every resume, handing a fresh PrivacyAgreeAction to agreePrivacy only if this activity
        // is a PrivacyPolicyHost.
        findViewById<ConstraintLayout>(R.id.clSplash).post {
            (this as? PrivacyPolicyHost)?.let {
                val action = PrivacyAgreeAction(this)
                it.agreePrivacy(action)
            }
        }
    }

    /**
     * 未同意隐私协议时显示隐私协议弹窗，同意后执行action
     */
    override fun agreePrivacy(action: () -> Unit) {
        if (CacheManager.getHasAgreePrivacyProtocol() || privacyDialog?.isShowing == true) return
        // 弹窗期间不自动跳转
        handler.removeCallbacksAndMessages(null)
        val dialog = PrivacyProtocolDialog(this, action)
        dialog.loadUrl(NetworkAPIs.PRIVACY_PROTOCOL)
        dialog.show()
        privacyDialog = dialog
    }

    /**
     * 登录结果返回后隐藏等待
     */
    private fun navigateAfterLogin() {
        hideLoading()
    }

    /**
     * 等待登录结果时显示加载
     */
    private fun onSplashShown() {
        showLoading()
    }

    /**
     * 未同意隐私协议时屏蔽返回键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming back until consent is given keeps the user on the splash.
            if (!CacheManager.getHasAgreePrivacyProtocol()) {
                true
            } else {
                super.onKeyDown(keyCode, event)
            }
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * 更新设备信息
     */
    private fun uploadDeviceInfo() {
        // The flag is set right after the request is sent rather than in its callback, so later
        // calls skip the upload whatever the response was.
        if (CacheManager.isUploadDeviceInfo()) return
        val params = UploadTaskNewParams(DeviceInfo.imei.toString())
        NetworkClient.with(this)
            .request(params, UploadTaskNew::class.java) {
                // 上传DeviceInfo完成
            }
        CacheManager.setUploadDeviceInfo(true)
    }

    /**
     * 隐私协议，按钮的动作
     */
    private class PrivacyAgreeAction(private val activity: SplashActivity) : () -> Unit {
        /**
         * Lets the action be passed as a plain () -> Unit callback.
         */
        override fun invoke() {
            this.applyPrivacyAgreement()
        }

        fun applyPrivacyAgreement() {
            // Records consent, initializes app-wide components, uploads device info, then
            // navigates after 800 ms.
            CacheManager.setAgreePrivacyTime(System.currentTimeMillis().toString())
            CacheManager.setHasAgreePrivacyProtocol(true)
            AppInitializer.init(activity.application)
            activity.uploadDeviceInfo()
            activity.scheduleNavigation(800L)
        }
    }
}
