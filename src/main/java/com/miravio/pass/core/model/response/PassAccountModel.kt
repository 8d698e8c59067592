package com.miravio.pass.core.model.response

import java.util.HashMap

/**
 * Getters return an empty string rather than null when a key is missing.
 */
class PassAccountModel : HashMap<String, String>() {

    /**
     * 手机号
     */
    fun getPhone(): String {
        return this["phone"] ?: ""
    }

    /**
     * UID
     */
    fun getUid() = this["uid"] ?: ""

    /**
     * stoken，不区分大小写
     */
    fun getStoken(): String {
        // The first key containing "stoken" in any case wins, and with several matches the order
        // follows HashMap iteration.
        for (key in this.keys) {
            if (key.contains("stoken", true)) {
                return this[key] ?: ""
            }
        }
        return ""
    }

    /**
     * stoken取得的key，不区分大小写
     */
    fun getStokenKey(): String {
        for (key in this.keys) {
            if (key.contains("stoken", true)) {
                return key
            }
        }
        return ""
    }
}
