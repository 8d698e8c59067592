package com.solrodor.mapsdk.location

/**
 * 定位状态枚举
 */
enum class SFLocationStatEnum {

    /**
     * 定位开始
     */
    LOCATE_START,

    /**
     * 定位成功
     */
    LOCATE_SUCCESS,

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
