package com.solrodor.mapsdk.location

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

/**
 * 定位管理：用高德定位做单次定位，结果分发给监听者，并保存最后一次定位结果
 */
object LocationManager : AMapLocationListener {

    /**
     * 单次定位超时时间
     */
    private const val TIMEOUT_MILLIS = 10_000L

    /**
     * 定位失败后的最大重试次数
     */
    private const val MAX_RETRY_COUNT = 3

    private var appContext: Context? = null
    private var client: AMapLocationClient? = null
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 只等下一次定位结果的监听
     */
    private val onceListeners = mutableListOf<LocationListener>()

    /**
     * 每次定位结果都通知的监听
     */
    private val listeners = mutableListOf<LocationListener>()

    private var lastLocation: SFLocation? = null
    private var locating = false
    private var retryCount = 0

    private val timeoutRunnable = Runnable {
        client?.stopLocation()
        dispatchError(SFLocationErrorEnum.LOCATE_TIMEOUT, "定位超时")
    }

    /**
     * 初始化，应用启动时调用
     */
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    /**
     * 请求一次定位，结果只通知这一次
     */
    fun requestLocation(listener: LocationListener) {
        onceListeners.add(listener)
        start()
    }

    /**
     * 添加监听（之后每次定位结果都会通知），并开始定位
     */
    fun addListener(listener: LocationListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        start()
    }

    /**
     * 移除用 addListener 添加的监听
     */
    fun removeListener(listener: LocationListener) {
        listeners.remove(listener)
    }

    /**
     * 最后一次定位结果
     */
    fun getLastLocation(): SFLocation? = lastLocation

    /**
     * 是否已有定位结果
     */
    fun isLocationAvailable(): Boolean = lastLocation != null

    private fun start() {
        if (locating) {
            return
        }
        val locationClient = client ?: createClient()
        if (locationClient == null) {
            dispatchError(SFLocationErrorEnum.LOCATE_NOT_INIT, "定位SDK未初始化")
            return
        }
        locating = true
        retryCount = 0
        startOnce(locationClient)
    }

    private fun createClient(): AMapLocationClient? {
        val context = appContext ?: return null
        return try {
            AMapLocationClient(context).also {
                it.setLocationOption(AMapLocationClientOption().setOnceLocation(true).setNeedAddress(true))
                it.setLocationListener(this)
                client = it
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun startOnce(locationClient: AMapLocationClient) {
        handler.removeCallbacks(timeoutRunnable)
        handler.postDelayed(timeoutRunnable, TIMEOUT_MILLIS)
        locationClient.startLocation()
    }

    override fun onLocationChanged(location: AMapLocation?) {
        if (!locating) {
            return
        }
        handler.removeCallbacks(timeoutRunnable)
        if (location == null || location.errorCode != AMapLocation.LOCATION_SUCCESS) {
            val locationClient = client
            if (retryCount < MAX_RETRY_COUNT && locationClient != null) {
                retryCount++
                startOnce(locationClient)
            } else {
                dispatchError(SFLocationErrorEnum.LOCATE_OUT_RETRYCOUNT, location?.errorInfo ?: "定位失败")
            }
            return
        }
        if (location.latitude == 0.0 && location.longitude == 0.0) {
            dispatchError(SFLocationErrorEnum.LOCATE_DATA_ERROR, "定位数据异常")
            return
        }
        val sfLocation = SFLocation(SFMapType.AMAP, location)
        lastLocation = sfLocation
        locating = false
        for (listener in takeListeners()) {
            listener.onLocationChanged(sfLocation)
        }
    }

    private fun dispatchError(type: SFLocationErrorEnum, msg: String) {
        locating = false
        for (listener in takeListeners()) {
            listener.onLocationError(type, msg)
        }
    }

    /**
     * 本次要通知的监听：单次监听通知后移除
     */
    private fun takeListeners(): List<LocationListener> {
        val result = listeners.toList() + onceListeners
        onceListeners.clear()
        return result
    }
}
