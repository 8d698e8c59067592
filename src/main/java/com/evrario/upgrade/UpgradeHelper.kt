package com.evrario.upgrade

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.evrario.upgrade.network.annotation.EnumParamType
import com.evrario.upgrade.network.model.Upgrade
import com.evrario.upgrade.network.model.UpgradeRequestModel
import com.evrario.upgrade.network.model.UpgradeResponseModel
import com.evrario.upgrade.network.model.toRequestParamString
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Asks the upgrade server whether a newer version of the app is offered. The server's address is
 * given by init; before that no check can run.
 */
class UpgradeHelper private constructor() {

    companion object {
        /**
         * The distribution channel this build is published in.
         */
        private const val CHANNEL = "official"

        val instance: UpgradeHelper by lazy { UpgradeHelper() }

        private var appContext: Context? = null
        private var checkUrl: String? = null
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        /**
         * The upgrade the last check found, or null.
         */
        var latestUpgrade: Upgrade? = null
            private set

        fun init(context: Context, checkUrl: String) {
            appContext = context.applicationContext
            this.checkUrl = checkUrl
        }

        /**
         * Runs the check off the main thread and reports on the main thread whether a newer
         * version is offered; [force] marks a check the user asked for.
         */
        fun checkUpgrade(force: Boolean, callback: (Boolean) -> Unit) {
            val context = appContext
            val url = checkUrl
            if (context == null || url == null) {
                callback(false)
                return
            }
            thread {
                val upgrade = try {
                    request(context, url, force)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                latestUpgrade = upgrade
                mainHandler.post { callback(upgrade != null) }
            }
        }

        private fun request(context: Context, url: String, force: Boolean): Upgrade? {
            val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
            val body = UpgradeRequestModel(
                name = context.packageName,
                version = version,
                channel = CHANNEL,
                platform = "android",
                is_increment = "0",
                pass_platform = "android",
                definedParam = mapOf("force" to if (force) "1" else "0")
            ).toRequestParamString(EnumParamType.FORM, true)
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
                val text = connection.inputStream.bufferedReader().use { it.readText() }
                val response = Gson().fromJson(text, UpgradeResponseModel::class.java) ?: return null
                val upgrade = response.data
                return if (response.getErrno() == 0 && upgrade != null && !upgrade.full_url.isNullOrEmpty()) upgrade else null
            } finally {
                connection.disconnect()
            }
        }
    }

    val channel: String
        get() = CHANNEL

    /**
     * The channel reported with the shop's statistics: the distribution channel.
     */
    fun getShopChannel(): String = channel
}
