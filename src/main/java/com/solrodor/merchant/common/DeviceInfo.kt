/*
 * Gathers app and device identifiers once and answers live queries about the network, Bluetooth
 * name, storage paths and foreground state. The init block fills the identifier fields in one pass
 * when the object is first used, so those values reflect the device state at that moment and are
 * not refreshed later. Network state is recomputed on each getNetworkState call from the active
 * connection. Every platform service is reached through the SFMerchantApplication instance, which
 * therefore has to exist before this object is first touched.
 */
package com.solrodor.merchant.common

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.solrodor.merchant.SFMerchantApplication

object DeviceInfo {

    val NETWORK_NONE: Int = 0

    val NETWORK_WIFI: Int = 1

    val NETWORK_MOBILE: Int = 2

    /**
     * Chosen once in initDeviceId; it may stay null when the IMEI, Android ID and Wi-Fi MAC
     * address are all null or empty.
     */
    var deviceId: String? = null
        private set

    var macAddress: String? = null
        private set
    var imei: String? = null
        private set
    var appPkgName: String? = null
        private set
    var appName: String? = null
        private set
    private var appVersionCode: Int = 0
    private var ipAddress: Int = 0

    private var mAndroidId: String? = null
    private var mAppVersionName: String? = null
    private var mNetworkState = NETWORK_NONE

    init {
        // Steps run in order: app info, package name, Wi-Fi details, then device id.
        init()
    }

    /**
     * Queried from the package manager on every access rather than cached; a lookup failure or a
     * null versionName both give "1.0.0".
     */
    val appVersionName: String
        get() {
            var result: String
            try {
                result = SFMerchantApplication.instance.packageManager.getPackageInfo(SFMerchantApplication.instance.packageName, 0).versionName ?: "1.0.0"
            } catch (e: Exception) {
                result = "1.0.0"
            }
            return result
        }

    /**
     * Joins the SDK level and the release string with a comma; API 29 with release "10" gives
     * "29,10".
     */
    val sysVersion: String
        get() = Build.VERSION.SDK_INT.toString() + "," + Build.VERSION.RELEASE

    val deviceModel: String
        get() = Build.MODEL

    /**
     * Null on devices with no Bluetooth adapter.
     */
    val deviceName: String?
        get() {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            return bluetoothAdapter?.name
        }

    /**
     * Empty string when the platform gives no files directory; the same fallback applies to the
     * external directory below.
     */
    val internalFilesDir: String
        get() = SFMerchantApplication.instance.filesDir?.absolutePath ?: ""

    val externalFileDir: String
        get() = Environment.getExternalStorageDirectory()?.absolutePath ?: ""

    fun hasConnectivity(): Boolean {
        // True only when there is an active network and it reports itself connected.
        return activeNetwork()?.isConnected == true
    }

    fun isWifiUsed(): Boolean {
        val info = activeNetwork()
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }

    @Suppress("DEPRECATION")
    private fun activeNetwork(): NetworkInfo? =
        (SFMerchantApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo

    /**
     * Recomputes the state before returning it, so the cached field never lags behind the current
     * connection.
     */
    fun getNetworkState(): Int {
        refreshNetworkState()
        return mNetworkState
    }

    private fun refreshNetworkState() {
        // The checks are ordered: no connection wins first, then Wi-Fi, and any other connected
        // network type falls through to NETWORK_MOBILE.
        mNetworkState = when {
            !hasConnectivity() -> NETWORK_NONE
            isWifiUsed() -> NETWORK_WIFI
            else -> NETWORK_MOBILE
        }
    }

    @SuppressLint("WifiManagerLeak")
    private fun initNetworkInfo() {
        // Reads the current Wi-Fi connection only once, at init; a later change of network is not
        // reflected in macAddress or ipAddress.
        val wifiManager = SFMerchantApplication.instance.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        if (wifiInfo != null) {
            macAddress = wifiInfo.macAddress
            ipAddress = wifiInfo.ipAddress
        }
    }

    fun isRunningForeground(): Boolean {
        val app = SFMerchantApplication.instance
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return false
        // A null process list gives false, as does a list with no process named after the package
        // that is in the foreground.
        return am.runningAppProcesses?.any {
            it.processName == app.packageName &&
                    it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } == true
    }

    @SuppressLint("HardwareIds")
    private fun initDeviceId() {
        mAndroidId = Settings.Secure.getString(SFMerchantApplication.instance.contentResolver, Settings.Secure.ANDROID_ID)
        val telephonyManager = SFMerchantApplication.instance.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        if (telephonyManager != null) {
            try {
                // Reading the IMEI can throw, for example without the phone permission; the
                // exception is swallowed and imei stays null, so the next fallback is used.
                imei = telephonyManager.deviceId
            } catch (e: Exception) {
            }
        }

        // TextUtils.isEmpty treats both null and "" as empty, so an empty IMEI also moves on to
        // the Android ID, and then to the MAC address.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = imei
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = mAndroidId
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = macAddress
        }


    }

    fun getIpAddress(): Int {
        return ipAddress
    }

    fun getAppVersionCode(): Int {
        return appVersionCode
    }

    private fun init() {
        initAppInfo()
        initPkgInfo()
        // The Wi-Fi details come first: macAddress is the last fallback of deviceId.
        initNetworkInfo()
        initDeviceId()
    }

    private fun initPkgInfo() {
        appPkgName = SFMerchantApplication.instance.packageName

    }

    private fun initAppInfo() {
        val app = SFMerchantApplication.instance
        try {
            val info = app.packageManager.getPackageInfo(app.packageName, 0)
            // The deprecated int versionCode is used; if getPackageInfo throws, appVersionCode
            // stays 0 and appName stays null.
            @Suppress("DEPRECATION")
            appVersionCode = info.versionCode
            appName = info.applicationInfo?.loadLabel(app.packageManager)?.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
