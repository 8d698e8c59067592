/*
 * Keeps a WebSocket push connection alive from a long-running service and relays app receipts to
 * the server. onCreate initialises the shared WebSocketClient and registers receivers for receipt
 * broadcasts and screen events. onStartCommand applies a ConfigModel from the intent, registers
 * the connectivity receiver once, and connects when the network is up but the push link is down.
 * Every reconnect path goes through the one WebSocketClient instance, whose stored config also
 * supplies the notification and the debug flag. onDestroy disconnects, unregisters, and asks
 * ServiceLauncher to start the service again.
 */
package com.miravio.push.core

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Parcelable
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.miravio.push.core.listener.ConnectivityListener
import com.miravio.push.core.policy.ReconnectPolicy
import com.miravio.push.core.util.NetworkTypeHelper
import com.miravio.push.core.log.PushLogger
import com.miravio.push.core.modle.ConfigModel
import com.miravio.push.core.modle.ReceiptMessageModel
import com.miravio.push.core.receiver.SFConnectivityReceiver
import com.miravio.push.core.websocket.WebSocketClient
import com.miravio.service.ServiceCompat
import com.miravio.service.ServiceLauncher
import com.miravio.smart.util.GsonProvider

class SFPushService : ServiceCompat() {
    private lateinit var connectivityReceiver: SFConnectivityReceiver
    private lateinit var receiptReceiver: BroadcastReceiver
    private lateinit var screenReceiver: BroadcastReceiver
    private var sendQueue: ReconnectPolicy? = null
    private var connectivityRegistered = false
    override fun createNotification():Notification {
        // Uses the notification from the current config, or an empty one before any config has
        // arrived.
        val configModel = WebSocketClient.getConfigModel()
        return configModel?.notification ?: NotificationCompat.Builder(this).build()
    }

    override fun getNotificationId(): Int {
        // Falls back to a fixed id when no config is stored yet.
        return WebSocketClient.getConfigModel()?.notificationId ?: 11
    }

    override fun onCreate() {
        super.onCreate()
        // Runs before any receiver can call into the client.
        WebSocketClient.init(applicationContext)
        if (sendQueue == null) {
            sendQueue = ReconnectPolicy(null,true)
        }
        //接收应用/服务 上传的 receipt 消息
        receiptReceiver= object:BroadcastReceiver(){
            override fun onReceive(context: Context, intent: Intent) {
                val data = intent.getStringExtra("SF_PUSH_EXTRA_DATA")
                // A receipt needs both data and a stored config, or it is dropped silently. The
                // command defaults to msgfeedback when the sender gives none.
                val sendCmd = intent.getStringExtra("SF_PUSH_CMD") ?: "msgfeedback"
                val model = WebSocketClient.getConfigModel()
                if (model != null) {
                    data?.let {
                        val receiptMessage = ReceiptMessageModel(model.appId, model.cuid, it, model.version,sendCmd)
                        val json = gson().toJson(receiptMessage)
                        WebSocketClient.getInstance().send(json)
                    }
                }

            }
        }
        // Not exported, so only broadcasts from this app reach the receipt handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiptReceiver, IntentFilter("com.solrodor.push.message.receipt.action"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            // The flag is not honoured below 13, so a signature permission that only this app holds
            // keeps other apps' broadcasts out.
            registerReceiver(receiptReceiver, IntentFilter("com.solrodor.push.message.receipt.action"), "$packageName.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null)
        }

        screenReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                //屏幕点亮时发起推送连接
                if (Intent.ACTION_SCREEN_ON == intent?.action) {
                    WebSocketClient.getInstance().connect()
                }
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        // Screen-off is also delivered, but the handler ignores it.
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        registerReceiver(screenReceiver, intentFilter)

        // Built here but registered only in onStartCommand after a config arrives. Network
        // connected and reconnect events both connect at once, and idle does nothing.
        connectivityReceiver= SFConnectivityReceiver(object:ConnectivityListener{
            override fun onWifi(context: Context) {
                //立即进行重连
                WebSocketClient.getInstance().connect()
            }

            override fun onCellular(context: Context) {
                //立即进行重连
                WebSocketClient.getInstance().connect()
            }

            override fun onNoNetwork(context: Context) {
            }

        })
    }
private  val lock = Any()
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A sticky restart redelivers no intent, so nothing is applied or connected in that case.
        if (intent == null) {
            return START_STICKY
        }
        val configModel: ConfigModel? = intent.getParcelableExtra<Parcelable>("SF_PUSH_MODEL") as? ConfigModel
        if (configModel != null) {
            WebSocketClient.updateConfig(configModel)
            // The flag keeps repeated start commands from registering the connectivity receiver
            // twice.
            if (!connectivityRegistered) {
                connectivityRegistered = true
                registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            }
        }
        // Reads the stored config, so a start without a model keeps the earlier debug setting. It
        // is false when no config is stored.
        PushLogger.setDebug(WebSocketClient.getConfigModel()?.isDebug?:false)
        PushLogger.log("SFPushService onStartCommand ")
        //网络连接正常，并且推送连接断开，执行推送重连
        if (NetworkTypeHelper.isNetworkAvailable(this) && isPushDisconnected()) {
            // Serialises connect attempts made from start commands, and the callback ignores the
            // outcome.
            synchronized(lock){
                PushLogger.log("Start connect to push server with data !")
                WebSocketClient.getInstance().connect(object :BaseClientCallback<Any>(){
                    override fun onResult(data: Any?, err: SFPushException?) {

                    }

                })
            }
        }
        super.onStartCommand(intent, flags, startId)
        return START_STICKY
    }

    override fun onDestroy() {
        //停止推送连接与断开
        WebSocketClient.getInstance().disconnect()
        // Any failure while unregistering is swallowed.
        try {
            if (connectivityRegistered) {
                connectivityRegistered = false
                unregisterReceiver(connectivityReceiver)
            }
            unregisterReceiver(receiptReceiver)
            unregisterReceiver(screenReceiver)
        } catch (e: Throwable) {
            //接收器未注册时忽略
        }
        // Starts the service again after teardown, so the push link is restored once the service
        // comes back.
        ServiceLauncher.launch(this,SFPushService::class.java){it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)}
        super.onDestroy()

    }
    /**
     * Gson is fetched on first use, when the first receipt is serialised.
     */
    private val  gsonLazy= lazy { GsonProvider.getGson() }
    private fun gson(): Gson {
        return gsonLazy.value
    }


    companion object{
        /**
         * True whenever the shared client reports no connection.
         */
        fun  isPushDisconnected():Boolean{
            return !WebSocketClient.getInstance().isConnected()
        }
    }
}
