package com.solrodor.mapsdk.location

/**
 * 定位结果监听
 */
interface LocationListener {

    /**
     * 定位成功
     */
    fun onLocationChanged(location: SFLocation)

    /**
     * 定位失败
     */
    fun onLocationError(type: SFLocationErrorEnum, msg: String)
}
