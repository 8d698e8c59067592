package com.solrodor.mapsdk.location

/**
 * 定位失败的原因码
 */
enum class SFLocationErrorEnum {

    /**
     * 定位SDK未初始化
     */
    @SuppressWarnings("unused")
    LOCATE_NOT_INIT,

    /**
     * 未获得定位所需的权限
     */
    @SuppressWarnings("unused")
    LOCATE_NO_PERMISSION,

    /**
     * 单次定位超时
     */
    LOCATE_TIMEOUT,

    /**
     * 重试超过限制
     */
    LOCATE_OUT_RETRYCOUNT,

    /**
     * 定位回调数据异常
     */
    LOCATE_DATA_ERROR
}
