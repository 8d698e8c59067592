package com.solrodor.merchant.common

object Constant {
    /**
     * Weather image used when the server sends no weather change; empty means none.
     */
    val weatherDefaultIcon: String = ""
}
