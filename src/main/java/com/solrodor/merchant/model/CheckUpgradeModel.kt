package com.solrodor.merchant.model

import java.io.Serializable

class CheckUpgradeModel: Serializable {
    val url: String = "" //更新地址
    val size: String = "" //更新包大小
    /**
     * Kept as a string, so compare with "1" rather than a number.
     */
    val force_update: String = "" // 是否强制更新 0:否 1:是
    val version: String = "" //最新版本号
    val tips: String = "" //版本提示
}
