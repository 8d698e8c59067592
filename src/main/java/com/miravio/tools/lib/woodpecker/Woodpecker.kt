package com.miravio.tools.lib.woodpecker

import com.miravio.tools.lib.woodpecker.config.DeveloperMode
import com.miravio.tools.lib.woodpecker.model.UrlModel

/**
 * The debug toolbox: the switchable hosts (each [UrlModel] names its config key, e.g. "url"), and
 * what to do with a page address typed into the H5 door. [config] holds the chosen values.
 */
class Woodpecker private constructor(
    internal val urlModels: List<UrlModel>,
    internal val urlSelected: ((String) -> Unit)?
) {

    /**
     * True when hosts chosen in the toolbox are in use instead of the built-in ones.
     */
    fun isDevelopment(): Boolean = config.enabled

    /**
     * True when the developer mode is open, so the toolbox entry shows.
     */
    fun isEnabled(): Boolean = DeveloperMode.isOpen()

    /**
     * Opens a page address typed into the H5 door.
     */
    fun openUrl(url: String) {
        urlSelected?.invoke(url)
    }

    class Builder internal constructor(private val urlModels: List<UrlModel>) {
        private var urlSelected: ((String) -> Unit)? = null

        fun onUrlSelected(callback: (String) -> Unit): Builder {
            urlSelected = callback
            return this
        }

        fun build(): Woodpecker = Woodpecker(urlModels, urlSelected)
    }

    companion object {
        val config: WoodpeckerConfig.Config
            get() = WoodpeckerConfig.config

        /**
         * The toolbox the app set up through [WoodpeckerClient.init]; one without hosts before.
         */
        var instance: Woodpecker = Woodpecker(emptyList(), null)
            internal set

        internal fun newBuilder(urlModels: List<UrlModel>): Builder = Builder(urlModels)
    }
}
