/*
 * Pairs an abnormal code with a message, and the companion's two codes can be read from outside
 * but set only inside it.
 */
package com.solrodor.merchant.model

data class PublishAbnorMalInfo(var code: Int? = 0, var msg: String? = "") {

    companion object {

        var ABNORMAL_CODE_NOPWD: Int = 1
            private set

        var ABNORMAL_CODE_MONEY_NOT_ENOUGH: Int = 2
            private set

    }
}
