/*
 * A bound service that takes intents at bind or rebind time, or later through the AIDL binder's
 * handleIntent, and routes each one by its action. The three actions are SDK initialisation,
 * profile updates and opening the chat screen. Profile objects arrive as parcelable extras and are
 * cached in three fields. Because of the cache, an update that lacks one kind of profile applies
 * the last copy received again to the shared V5ClientConfig. The service does not enforce any
 * order among the three actions.
 */
package com.evrario.lib.v5chat

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Parcelable
import android.util.Log
import com.miravio.smart.util.JsonSerializer
import com.v5kf.client.BaseInfo
import com.v5kf.client.CsSDKAidlInterface
import com.v5kf.client.CustomInfo
import com.v5kf.client.UserInfo
import com.v5kf.client.lib.Logger
import com.v5kf.client.lib.V5ClientAgent
import com.v5kf.client.lib.V5ClientConfig
import org.json.JSONObject

class CsSDKInitService : Service() {

    companion object

    /**
     * The no-argument Handler uses the looper of the thread that creates the service, which is the
     * main thread; it is used only to delay the human-transfer task.
     */
    private val handler = Handler()
    /**
     * Set to applicationContext in onCreate; getContext falls back to ContextProvider only while
     * this is still null.
     */
    private var context: Context? = null

    /**
     * Last non-null profile objects received, kept across updates so that a missing extra falls
     * back to the previous value.
     */
    private var userInfo: UserInfo? = null
    private var baseInfo: BaseInfo? = null
    private var customInfo: CustomInfo? = null

    /**
     * Lets bound clients push further intents through the same dispatch path that onBind uses.
     */
    private val binder = object : CsSDKAidlInterface.Stub() {
        override fun handleIntent(data: Intent?) {
            dispatchIntent(data)
        }
    }

    private fun getContext(): Context? {
        if (context == null) {
            context = ContextProvider.getContext() as Context
        }
        return context
    }

    /**
     * Copies the cached user's fields into the shared config; gender and vip are converted with
     * toInt() first.
     */
    private fun applyUserInfo(info: UserInfo?) {
        info?.apply {
            userInfo = info
        }
        userInfo?.apply {
            val vConfig = V5ClientConfig.getInstance(getContext())
            vConfig.nickname = nickname
            vConfig.openId = openid
            vConfig.gender = gender.toInt()
            vConfig.avatar = avatar
            vConfig.vip = vip.toInt()
        }
    }

    private fun applyBaseInfo(info: BaseInfo?) {
        info?.apply {
            baseInfo = info
        }
        baseInfo?.apply {
            // Base info is stored as JSON built from the serializer's output; if serialize returns
            // null, the empty-string fallback makes the JSONObject constructor throw
            // JSONException.
            V5ClientConfig.getInstance(getContext()).baseInfo = JSONObject(JsonSerializer.serialize(this) ?: "")
        }
    }

    private fun applyCustomInfo(info: CustomInfo?) {
        info?.apply {
            customInfo = info
        }
        customInfo?.apply {
            // Custom info goes into the config's userInfo JSON, while base info goes into
            // baseInfo.
            V5ClientConfig.getInstance(getContext()).userInfo = JSONObject(JsonSerializer.serialize(this) ?: "")
        }
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        Log.d("ServiceCompat", "onCreate -> $this")
    }

    override fun onBind(intent: Intent?): IBinder {
        Log.d("ServiceCompat", "onBind -> $this")
        dispatchIntent(intent)
        return binder
    }

    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
        dispatchIntent(intent)
        Log.d("ServiceCompat", "onRebind")
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Log.d("ServiceCompat", "onUnbind")
        // Returning false tells the system not to call onRebind for later binds.
        return false
    }

    private fun dispatchIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        // A null intent action ends dispatch here, and an action not listed below is ignored.
        when (intent.action ?: return) {
            "v5.sdk.init" -> {
                this.initSdk(intent)
            }
            "v5.sdk.data.update" -> {
                updateData(intent)
            }
            "v5.sdk.start.chat" -> {
                startChat(intent)
            }
        }
    }

    private fun initSdk(intent: Intent) {
        // The extras class loader is set before any extra is read, so parcelables defined in the
        // SDK can be unmarshalled.
        intent.setExtrasClassLoader(this@CsSDKInitService.classLoader)
        val siteId = intent.getStringExtra("v5_sdk_site_Id")
        val appId = intent.getStringExtra("v5_sdk_app_id")
        applicationContext.apply {
            // The authority is derived from the package; for example, package com.example gives
            // com.example.v5cs.fileprovider.
            V5ClientConfig.FILE_PROVIDER = "$packageName.v5cs.fileprovider"
            Logger.w("v5cs", "V5ClientAgent.init")
            V5ClientAgent.init(this, siteId, appId, InitCallback())
        }
    }

    private fun updateData(intent: Intent) {
        V5ClientConfig.getInstance(applicationContext).shouldUpdateUserInfo()
        intent.setExtrasClassLoader(this@CsSDKInitService.classLoader)
        // as? yields null for a missing or differently typed extra, and each apply method then
        // reuses its cached object.
        applyUserInfo(intent.getParcelableExtra<Parcelable>("v5_sdk_user") as? UserInfo)
        applyBaseInfo(intent.getParcelableExtra<Parcelable>("v5_sdk_base") as? BaseInfo)
        applyCustomInfo(intent.getParcelableExtra<Parcelable>("v5_sdk_custom") as? CustomInfo)
    }

    private fun startChat(intent: Intent) {
        Log.d("ServiceCompat", "CsSDKInitService 启动聊天室")
        intent.setExtrasClassLoader(this@CsSDKInitService.classLoader)
        val bundle = intent.getBundleExtra("v5_sdk_bundle")
        if (bundle == null) {
            // Without a bundle the chat opens with defaults; with one, the bundle is passed to the
            // chat activity as is.
            V5ClientAgent.getInstance().startV5ChatActivity(this)
        } else {
            bundle.classLoader = this@CsSDKInitService.classLoader
            V5ClientAgent.getInstance().startV5ChatActivityWithBundle(this, bundle)
            // The -1 defaults mean a transfer is queued only when both ids are present; for
            // example, group 3 and service 7 post TransferHumanTask(3, 7), which runs 800 ms after
            // the chat activity is started.
            val group_id = bundle.getInt("v5_group_id", -1)
            val service_id = bundle.getInt("v5_service_id", -1)
            if (group_id != -1 && service_id != -1) {
                // 转人工
                handler.postDelayed(TransferHumanTask(group_id, service_id), 800)
            }
        }
    }
}
