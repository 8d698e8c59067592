/*
 * Holds the data handed to the bridge: a device-info JSON object and a page string, each set by a
 * chainable setter.
 */
package com.evrario.websdk

import org.json.JSONObject

class BridgeBaseData {
    var initData: JSONObject? = null; private set
    var pageData: String? = null; private set

    fun initData(initData: JSONObject?): BridgeBaseData {
        this.initData = initData; return this
    }

    fun pageData(pageData: String): BridgeBaseData {
        this.pageData = pageData; return this
    }
}
