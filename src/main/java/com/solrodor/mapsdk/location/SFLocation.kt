package com.solrodor.mapsdk.location

import com.amap.api.location.AMapLocation
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 定位信息实体
 */
class SFLocation(
    val mapType: SFMapType = SFMapType.AMAP,
    @Suppress("ConstructorParameterNaming")
    val aMapLocation: AMapLocation
) {

    /**
     * 纬度
     */
    var latitude: Double
        get() = aMapLocation.latitude
        set(value) {
            // Setters write through to the wrapped AMapLocation, so the change is visible to
            // anyone holding that object.
            aMapLocation.latitude = value
        }

    /**
     * 经度
     */
    var longitude: Double
        get() = aMapLocation.longitude
        set(value) {
            aMapLocation.longitude = value
        }

    /**
     * 半径（精度）
     */
    val radius: Float
        get() = aMapLocation.accuracy

    /**
     * 速度
     */
    val speed: Float
        get() = aMapLocation.speed

    /**
     * 定位时间
     */
    val timeStr: String
        get() = formatTime(aMapLocation.time)

    /**
     * 定位时间
     */
    val timeMills: Long
        get() = aMapLocation.time

    /**
     * 城市
     */
    val city: String
        get() = aMapLocation.city

    /**
     * 详细地址
     */
    val addrStr: String
        get() = aMapLocation.address

    /**
     * 定位类型
     */
    val locType: Int
        get() = aMapLocation.locationType

    /**
     * 设置定位时间
     */
    fun setTime(mills: Long) {
        aMapLocation.time = mills
    }

    companion object {
        /**
         * One shared SimpleDateFormat for all instances. The locale is fixed when the class loads,
         * and access to the format is synchronized because it is not thread-safe.
         */
        private val DEFAULT_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        /**
         * 格式化时间
         */
        private fun formatTime(time: Long): String {
            return synchronized(DEFAULT_FORMAT) { DEFAULT_FORMAT.format(Date(time)) }
        }
    }
}
