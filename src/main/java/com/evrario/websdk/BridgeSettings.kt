/*
 * Holds the bridge's URL scheme and JavaScript file name, each empty until its chainable setter is
 * called.
 */
package com.evrario.websdk

class BridgeSettings {
    var bridgeScheme: String = ""; private set
    var bridgeJSFileName: String = ""; private set

    fun scheme(scheme: String): BridgeSettings {
        this.bridgeScheme = scheme; return this
    }

    fun jsFileName(JSFileName: String): BridgeSettings {
        this.bridgeJSFileName = JSFileName; return this
    }
}
