/*
 * Where the passport server is. The app's developer settings name it "passUrl"; here it is read
 * from the system property of that name, so a run can point it at a local server.
 */
package com.miravio.pass.core.net

object ServerUrls {

    private const val DEFAULT_BASE_URL = "https://passport.example"

    fun getBaseUrl(): String = System.getProperty("passUrl") ?: DEFAULT_BASE_URL
}
