/*
 * Holds process-wide push state: it turns the host app's configuration into a started push
 * service, then relays token, message, click and arrival events back to the registered callback.
 * init must run first. It stores the application context and the callback, registers an activity
 * lifecycle listener, combines two manifest meta-data values with the caller's config into a
 * ConfigModel, and launches SFPushService with that model. The notify methods skip the callback
 * while it is null. notifyToken also forwards to PushDispatcher, which the lifecycle listener asks
 * to sync pending tokens whenever an activity resumes.
 */
package com.miravio.push.core.managers

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import com.miravio.push.core.SFPushCallback
import com.miravio.push.core.SFPushService
import com.miravio.push.core.utils.MetaDataReader
import com.miravio.push.core.log.PushLogger
import com.miravio.push.core.modle.ConfigModel
import com.miravio.push.core.modle.PushConfigModel
import com.miravio.push.core.modle.SFMessage
import com.miravio.service.ServiceLauncher

@SuppressLint("StaticFieldLeak")
object SFPushManager {

    /**
     * Only init writes this. registerLifecycleCallbacks and startPushService both read it, so it
     * must be set before either of them runs.
     */
    var appContext: Context? = null
        get
        private set

    /**
     * Assigned only after the service launch is requested with a complete configuration, so it
     * stays null when init throws on a missing parameter.
     */
    var configModel: ConfigModel? = null
        get
        private set

    /**
     * Receives the events passed to the notify methods. While it is null, those methods invoke
     * nothing on it.
     */
    private var callback: SFPushCallback? = null

    /**
     * description 初始化
     */
    @Throws(Throwable::class)
    fun init(context: Context, config: PushConfigModel, callback: SFPushCallback) {

        // The application context is stored so that the Application cast in
        // registerLifecycleCallbacks holds, and so the reference does not tie up any Activity
        // passed in.
        this.appContext = context.applicationContext
        this.callback = callback

        registerLifecycleCallbacks()

        // appId and appKey come from manifest meta-data, not from config. Both are checked for
        // null or empty below.
        val pushAppId = MetaDataReader.readMetaData(context.applicationContext, "com.miravio.push.app_id")
        val pushAppKey = MetaDataReader.readMetaData(context.applicationContext, "com.miravio.push.app_key")
        val pushUrl = config.pushUrl
        val cuid = config.cuid
        // Empty string when the package info cannot be read.
        val version = getAppVersion(context)

        PushLogger.log("pushAppId ---> $pushAppId")
        // The key is masked: an empty key logs as empty, and any other key logs as asterisks.
        PushLogger.log("pushAppKey ---> ${if (pushAppKey.isNullOrEmpty()) "" else "******"}")
        PushLogger.log("pushUrl ---> $pushUrl")

        // All four values must be non-empty to start the service. Otherwise the else branch throws
        // for the first missing one.
        if (!pushAppId.isNullOrEmpty() &&
                !pushAppKey.isNullOrEmpty() &&
                pushUrl.isNotEmpty() &&
                cuid.isNotEmpty()) {

            val configModel = ConfigModel(
                    pushAppId,
                    pushAppKey,
                    cuid,
                    version,
                    pushUrl,
                    config.isDebug,
                    config.notification,
                    config.notificationId
            )
            // The service is started before configModel is published, so configModel is non-null
            // only once a launch was requested.
            startPushService(configModel)
            this.configModel = configModel
            // Without mixed push, the Ws channel is reported at once with an empty token, which
            // reaches both the callback and PushDispatcher.
            if (!config.isMixPush) notifyToken(SFPushManager.Platform.Ws, "")
        } else {
            // Checks run in the same order as the condition above. For example, an empty appKey
            // and an empty cuid together report only appKey. The stored callback and the lifecycle
            // registration from above stay in place when one of these throws.
            when {
                pushAppId.isNullOrEmpty() -> {
                    val throwable = Throwable("请设置推送参数 appId")
                    PushLogger.log("pushAppId is empty !")
                    throw throwable
                }

                pushAppKey.isNullOrEmpty() -> {
                    val throwable = Throwable("请设置推送参数 appKey")
                    PushLogger.log("pushAppKey is empty !")
                    throw throwable
                }

                pushUrl.isEmpty() -> {
                    val throwable = Throwable("请设置推送参数 pushUrl")
                    PushLogger.log("pushUrl is empty !")
                    throw throwable
                }

                cuid.isEmpty() -> {
                    val throwable = Throwable("请设置推送参数 cuid")
                    PushLogger.log("cuid is empty !")
                    throw throwable
                }

            }
        }
    }

    /**
     * description 注册生命周期监听
     */
    private fun registerLifecycleCallbacks() {
        (appContext as Application).registerActivityLifecycleCallbacks(ActivityCallbacks())
    }

    /**
     * Only onActivityResumed acts. Each resume of any activity in the app calls PushDispatcher's
     * onAppResumed and then asks it to sync pending tokens.
     */
    private class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {

        }

        override fun onActivityStarted(activity: Activity?) {

        }

        override fun onActivityResumed(activity: Activity?) {
            PushDispatcher.instance.onAppResumed()
            PushDispatcher.instance.syncPendingTokens()
        }

        override fun onActivityPaused(activity: Activity?) {

        }

        override fun onActivityStopped(activity: Activity?) {

        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity?) {

        }
    }

    /**
     * describe: 获取应用版本
     */
    private fun getAppVersion(context: Context): String {
        var versionName = ""
        // A NameNotFoundException is printed and leaves versionName empty. A null versionName also
        // maps to empty.
        try {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            versionName = pi?.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionName
    }

    /**
     * describe: 启动推送服务
     */
    private fun startPushService(model: ConfigModel) {
        // Does nothing if appContext is null. This cannot happen when called from init, which sets
        // it first.
        appContext?.run {
            // The lambda configures the launch intent. The model travels as a Parcelable extra
            // under SF_PUSH_MODEL, which is why ConfigModel implements Parcelable.
            ServiceLauncher.launch(this, SFPushService::class.java) {
                it.action = "com.solrodor.push.action"
                it.putExtra("SF_PUSH_MODEL", model)
                // Above HONEYCOMB the flags are replaced, not combined, with
                // FLAG_INCLUDE_STOPPED_PACKAGES, which lets the intent match components of stopped
                // packages.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    it.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
                }
            }
        }
    }

    /**
     * describe: 返回token
     */
    fun notifyToken(platform: Platform, token: String) {
        // The callback runs before PushDispatcher, so an exception from tokenCallback skips
        // dispatchToken.
        callback?.tokenCallback?.invoke(platform, token)
        PushDispatcher.instance.dispatchToken(platform, token)
    }

    /**
     * describe: 返回消息
     */
    fun notifyMessage(message: SFMessage) {
        // Unlike notifyToken, this and the two methods below notify only the callback and send
        // nothing to PushDispatcher.
        callback?.messageCallback?.invoke(message)
    }

    /**
     * describe: 通知栏点击消息
     */
    fun notifyClick(message: SFMessage) {
        callback?.clickCallback?.invoke(message)
    }

    /**
     * describe: 用户接收到消息
     */
    fun notifyArrived(message: SFMessage) {
        callback?.arrivedCallback?.invoke(message)
    }

    /**
     * describe: token平台，见各自推送厂商文档介绍，默认为ws平台使用自建推送通道。
     */
    enum class Platform(private val platform: String) {
        Ws("ws"),
        Mi("xm"),
        Oppo("oppo"),
        Vivo("vivo"),
        Mz("mz"),
        HuaWei("huawei");

        //华为:3，小米:4，Flyme:5，OPPO: 6，vivo: 7，自建推送通道:10
        val code: String
            get() = when (this) {
                // The when covers every constant without an else, so adding a constant fails to
                // compile until it gets a code. For example, Mi yields "4".
                Ws -> "10"
                Mi -> "4"
                Oppo -> "6"
                Vivo -> "7"
                Mz -> "5"
                HuaWei -> "3"
            }
    }
}
