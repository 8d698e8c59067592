/*
 * Holds the scheme and JS file name the bridge uses. Both start empty and are set by chained calls
 * that return this instance.
 */
package com.evrario.lib_android_websdk

class BridgeSettings {
    /**
     * 用以发送的协议名称
     */
    var bridgeScheme: String = ""
        private set

    /**
     * 桥接使用的JS文件名
     */
    var bridgeJSFileName: String = ""
        private set

    fun scheme(scheme: String): BridgeSettings {
        this.bridgeScheme = scheme
        return this
    }

    fun jsFileName(bridgeJSFileName: String): BridgeSettings {
        this.bridgeJSFileName = bridgeJSFileName
        return this
    }

}
