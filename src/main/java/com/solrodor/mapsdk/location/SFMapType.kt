/*
 * Names the two map providers, Baidu and AMap, a location can come from.
 */
package com.solrodor.mapsdk.location

enum class SFMapType {
    /**
     * 百度地图
     */
    BAIDU,
    /**
     * 高德地图
     */
    AMAP
}
