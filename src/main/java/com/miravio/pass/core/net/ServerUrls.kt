/*
 * Where the passport server is. The app's developer settings name it "passUrl"
 * (WoodpeckerConfig), so a run can point it at a local server.
 */
package com.miravio.pass.core.net

import com.miravio.tools.lib.woodpecker.WoodpeckerConfig

object ServerUrls {

    private const val DEFAULT_BASE_URL = "https://passport.example"

    fun getBaseUrl(): String = WoodpeckerConfig.config.get("passUrl", DEFAULT_BASE_URL)
}
