package com.solrodor.merchant.mainpagenew.refactor.helper

/**
 * Texts of the order map's sender pin while no rider has taken the order.
 */
object MarkerTextHelper {

    // 等待接单的时长，单位秒
    fun grabDurationText(seconds: Int): String = when {
        seconds <= 0 -> ""
        seconds < 60 -> "已等待${seconds}秒"
        else -> "已等待${seconds / 60}分钟"
    }

    // 附近的骑士数
    fun nearRiderText(count: Int?): String =
        if ((count ?: 0) > 0) "附近有${count}位骑士" else "正在为您寻找骑士"
}
