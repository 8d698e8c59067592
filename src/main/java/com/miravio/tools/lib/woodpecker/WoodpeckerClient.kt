package com.miravio.tools.lib.woodpecker

import android.content.Context
import com.miravio.tools.lib.woodpecker.config.DeveloperMode

/**
 * Joins the toolbox to the app: init keeps the context and the [Woodpecker] the app built; attach
 * loads the saved developer settings (mode and chosen hosts) and makes that toolbox the current one.
 */
class WoodpeckerClient private constructor(
    internal val context: Context,
    internal val woodpecker: Woodpecker
) {

    companion object {
        private var client: WoodpeckerClient? = null

        fun init(context: Context, woodpecker: Woodpecker) {
            client = WoodpeckerClient(context.applicationContext ?: context, woodpecker)
        }

        fun getInstance(): WoodpeckerClient =
            client ?: throw IllegalStateException("WoodpeckerClient.init has not been called")

        fun attach(client: WoodpeckerClient) {
            DeveloperMode.attach(client.context)
            WoodpeckerConfig.config.attach(client.context)
            Woodpecker.instance = client.woodpecker
        }
    }
}
