/*
 * Runs the launch screen: it shows a cached promo image, sends the device upload and a promo
 * config request, and asks PassportManager which screen comes next. Navigation happens in
 * jumpToTarget, reached by the 3000 ms timer, the skip button, agreeing to the privacy dialog, or
 * the login callback. Navigation waits until all of these line up: currentActivityName is null
 * until the login callback arrives, and isCountingDown records that a jump was already tried. The
 * handler holds the delayed jump, so clearing it cancels navigation, for example while the privacy
 * dialog is up.
 */
package com.solrodor.merchant.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import androidx.constraintlayout.widget.ConstraintLayout
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView

import com.solrodor.image.loader.DisplayOption
import com.solrodor.image.loader.ImageLoader
import com.solrodor.image.loader.SimpleImageLoadListener
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.DeviceInfo
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.common.getNaviHeight
import com.solrodor.merchant.common.getStatusHeight
import com.solrodor.merchant.common.getWindowHeight
import com.solrodor.merchant.common.navigationBarExist
import com.solrodor.merchant.common.setFullScreenHideNavi
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.mainpagenew.MainPageMapActivity
import com.solrodor.merchant.model.FlashImgModel
import com.solrodor.merchant.network.netservice.FlashImgTaskNew
import com.solrodor.merchant.network.netservice.FlashImgTaskNewParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.netservice.UploadTaskNew
import com.solrodor.merchant.network.netservice.UploadTaskNewParams
import com.solrodor.merchant.passport.PassportManager
import com.solrodor.merchant.passport.SFLoginActivity
import com.solrodor.merchant.publishorder.PrivacyProtocolDialog
import com.solrodor.merchant.usercenter.UserCenterActivity
import com.solrodor.mapsdk.location.LocationClient
import com.solrodor.mapsdk.location.OnLocationListener
import com.solrodor.mapsdk.location.SFLocation
import com.solrodor.mapsdk.location.SFLocationErrorEnum
import com.evrario.network.NetworkClient
import com.tencent.bugly.crashreport.CrashReport

class SplashActivity : BaseActivity() {

    /**
     * Every delayed jump is posted here, so removeCallbacksAndMessages(null) cancels any pending
     * navigation.
     */
    @SuppressLint("HandlerLeak")
    private val handler: SplashHandler = SplashHandler()
    /**
     * Simple class name of the next screen, set by the login callback; jumpToTarget matches it
     * against three activity names.
     */
    private var currentActivityName: String? = null
    /**
     * Set when a jump was tried before the login result came in; the login callback reads it to
     * finish that jump at once.
     */
    private var isCountingDown: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // The launcher brought an existing task to the front, so this extra splash closes instead
        // of starting a second flow.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }

        // Order matters: setupSplashViews starts the 3000 ms timer before the privacy idle handler
        // can cancel it, and the cached image is shown before fetchFlashConfig updates the cache.
        setContentView(R.layout.activity_splash)
        StatusBarHelper.translucent(this)
        setupSplashViews()
        checkLogin()
        registerIdleHandler()
        if (CacheManager.getHasAgreePrivacyProtocol()) {
            uploadDeviceInfo()
        }
        fetchFlashConfig()

    }

    private fun checkLogin() {
        // If the timer or skip already ran while the name was null, this callback performs the
        // waiting jump.
        PassportManager.checkLogin {
            currentActivityName = it
            if (isCountingDown) {
                hideLoading()
                jumpToTarget()
            }
        }
        PassportManager.start()
    }

    private fun registerIdleHandler() {
        //在主线程队列空闲时执行一些任务
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                //显示协议弹窗
                val dialog = PrivacyProtocolDialog(this@SplashActivity) {
                    CacheManager.setAgreePrivacyTime(System.currentTimeMillis().toString())
                    CacheManager.setHasAgreePrivacyProtocol(true)
                    uploadDeviceInfo()
                    // Agreeing navigates at once, because the timer was cancelled when the dialog
                    // was shown.
                    scheduleJump()
                }
                dialog.loadUrl("https://merchant.example/armor/agreement/d56882ae-8a9d-428c-abb2-cbff931f3664.html")
                if (!CacheManager.getHasAgreePrivacyProtocol()) {
                    try {
                        // The pending 3000 ms jump is dropped so navigation cannot happen while
                        // the privacy dialog is open.
                        handler.removeCallbacksAndMessages(null)
                        dialog.show()

                    } catch (e: Exception) {
                        CrashReport.postCatchedException(e)
                    }
                }
                // Returning false removes this idle handler after one run, so the dialog is
                // offered only once per launch.
                return false
            }
        })

    }

    /**
     * A delay of 0 runs jumpToTarget synchronously; any other delay posts it on handler so it can
     * still be cancelled.
     */
    private fun scheduleJump(delayMillis: Long = 0L) {
        if (delayMillis == 0L) {
            jumpToTarget()
        } else {
            handler.postDelayed({ jumpToTarget() }, delayMillis.toLong())
        }
    }

    /**
     * Opens the screen whose name the login check reported and finishes the splash. With no name
     * yet, it turns on waiting mode and returns without finishing.
     */
    private fun jumpToTarget() {
        if (currentActivityName == SFLoginActivity::class.java.simpleName) {
            PassportManager.toLogin()
            finish()
        } else if (currentActivityName == MainPageMapActivity::class.java.simpleName) {
            startActivity(Intent(this, MainPageMapActivity::class.java))
            finish()
        } else if (currentActivityName == UserCenterActivity::class.java.simpleName) {
            //需要拉起“我的”页面
            val mineActivity = UserCenterActivity::class.java
            startActivity(Intent(this, mineActivity))
            overridePendingTransition(0, 0)
            finish()
        } else if (currentActivityName == null) {
            // 登录状态尚未返回，等待回调后再跳转
            isCountingDown = true
            showLoading()
            // Keeps the skip button and promo image visible while the login result is awaited.
            findViewById<ImageView>(R.id.tv_skip).show()
            findViewById<ImageView>(R.id.iv_splash_content).show()
        }
    }

    /**
     * Asks onResume to retry jumpToTarget once.
     */
    private var resumeJump = false

    override fun onDestroy() {
        super.onDestroy()
        // Clears the pending delayed jump so it cannot start an activity after the splash is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    private fun setupSplashViews() {
        // 跳过广告
        findViewById<ImageView>(R.id.tv_skip).setOnClickListener {
            handler.removeCallbacksAndMessages(null)
            jumpToTarget()
        }

        val options = DisplayOption.create(android.R.color.transparent, android.R.color.transparent)
        options.setCacheEnabled(true)
        // The link and image are read from the previous run's cache; fetchFlashConfig only
        // refreshes them for the next launch.
        if (CacheManager.getFlashLinkUrl().isNotEmpty()) {
            findViewById<ImageView>(R.id.iv_splash_content).setOnClickListener { view ->
                openWebViewAndFinish(CacheManager.getFlashLinkUrl())
            }
        }
        if (CacheManager.getFlashImgUrl().isNotEmpty()) {
            ImageLoader().with(this).load(findViewById(R.id.iv_splash_content), CacheManager.getFlashImgUrl(),
                options, object : SimpleImageLoadListener() {
                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                        // The skip button only becomes visible once the image has loaded; a failed
                        // load hides it.
                        findViewById<ImageView>(R.id.tv_skip).visibility = View.VISIBLE
                    }

                    override fun onLoadingFailed(imageUri: String?, view: View?) {
                        findViewById<ImageView>(R.id.tv_skip).visibility = View.GONE
                    }
                }
            )
        }
        // Default display time before navigating on its own.
        scheduleJump(3000)
    }

    /**
     * Opens the target screen first, then the promo page on top of it, so leaving the page shows
     * the target. The splash finishes unless the target is still unknown.
     */
    private fun openWebViewAndFinish(link: String) {
        if (currentActivityName == SFLoginActivity::class.java.simpleName) {
            //需要调转登录页面
            PassportManager.toLogin()
        } else if (currentActivityName == MainPageMapActivity::class.java.simpleName) {
            //需要调转地图页面
            val mapActivity = MainPageMapActivity::class.java
            startActivity(Intent(this, mapActivity))
        } else if (currentActivityName == UserCenterActivity::class.java.simpleName) {
            //需要拉起“我的”页面
            val mineActivity = UserCenterActivity::class.java
            startActivity(Intent(this, mineActivity))
            overridePendingTransition(0, 0)
        } else if (currentActivityName == null) {
            resumeJump = true
            isCountingDown = false
            // With the target still unknown, the timed jump is cancelled and the splash stays so
            // onResume can retry the jump.
            handler.removeCallbacksAndMessages(null)
            WebViewActivity.start(this, url = link)
            return
        }
        WebViewActivity.start(this, url = link)
        finish()
    }

    private fun fetchFlashConfig() {
        NetworkClient.with(this)
            .request(FlashImgTaskNewParams(), FlashImgTaskNew::class.java) { r ->
                when (val resultStatus = r.resultStatus) {
                    is SealedResponseResultStatus.Success -> {
                        val guardResponse = resultStatus.guardResponse
                        val model: FlashImgModel? = guardResponse.result
                        // An empty or missing list clears the cache, so the next launch shows no
                        // image and sets no click target. Non-success results leave the cache
                        // unchanged.
                        if (model == null || model.screenList.isNullOrEmpty()) { //没有闪屏配置时清空缓存
                            clearFlashCache()
                        } else {
                            // Only the first entry is used. Preloading it means the next launch
                            // can show the image from cache.
                            CacheManager.setFlashImgUrl(model.screenList?.get(0)?.imgUrl ?: "")
                            ImageLoader().with(this@SplashActivity)
                                .preload(CacheManager.getFlashImgUrl())
                            CacheManager.setFlashLinkUrl(model.screenList?.get(0)?.linkUrl ?: "")
                        }
                    }
                }
            }
    }

    private fun clearFlashCache() {
        CacheManager.setFlashImgUrl("")
        CacheManager.setFlashLinkUrl("")
    }

    /**
     * Bare main-thread handler, used only as a queue for the delayed jump that can be cancelled.
     */
    class SplashHandler : Handler() {
    }

    private fun uploadDeviceInfo() {
        NetworkClient.with(this).request(
            UploadTaskNewParams("${DeviceInfo.imei}"),
            UploadTaskNew::class.java
        ) { r ->

        }
    }

    override fun onResume() {
        super.onResume()
        if (resumeJump) {
            resumeJump = false
            jumpToTarget()
        }
        // Posted so the layout has been measured and height is real.
        findViewById<ConstraintLayout>(R.id.clSplash).post {
            setFullScreenHideNavi(false)
            // 存在导航栏且布局高度覆盖导航栏时，视为全屏隐藏导航栏
            val currentHeightClSplash = findViewById<ConstraintLayout>(R.id.clSplash).height
            // Example: window 1920, navigation 126, status 63 gives 2109. A root layout height
            // equal to 2109 counts as full screen, and the navigation bar is hidden only if one
            // exists.
            val fullScreenHeight = getWindowHeight(this@SplashActivity) + getNaviHeight() + getStatusHeight()
            val isFullScreen = currentHeightClSplash == fullScreenHeight
            setFullScreenHideNavi(navigationBarExist(this@SplashActivity) && isFullScreen)
            // Once the privacy protocol is agreed, a location request is started on every resume,
            // and the result is ignored.
            if (!CacheManager.getHasAgreePrivacyProtocol()) return@post
            LocationClient.requestLocation(object : OnLocationListener {
                override fun onLocationSuccess(location: SFLocation) {

                }

                override fun onLocationFailed(type: SFLocationErrorEnum, msg: String) {

                }
            })
        }


    }

    // 点击返回键时，在拒绝隐私协议的情况下，不执行任何操作
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed until the privacy agreement is stored; after that it behaves as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!CacheManager.getHasAgreePrivacyProtocol()) {
                return true
            }
            return super.onKeyDown(keyCode, event)
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }
}
