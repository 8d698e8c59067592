package com.evrario.upgrade

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.evrario.upgrade.data.UpgradeRepository
import com.evrario.upgrade.foregroundservice.DownloadFileService
import com.evrario.upgrade.ui.dialog.UpgradeActivity
import com.evrario.upgrade.util.UpgradeFileHelper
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
                mainHandler.post {
                    // 有新版本时弹出升级对话框
                    if (upgrade != null && !downloading) UpgradeActivity.start(context, upgrade)
                    callback(upgrade != null)
                }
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
                UpgradeRepository.setResponseModel(response)
                val upgrade = response.data
                return if (response.getErrno() == 0 && upgrade != null && !upgrade.full_url.isNullOrEmpty()) upgrade else null
            } finally {
                connection.disconnect()
            }
        }

        private var downloading = false
        private var installing = false
        private var canceled = false
        private var downloadInBackground = false

        fun getContext(): Context = appContext ?: throw UpgraderNotInitException()

        fun setDownloading(downloading: Boolean) {
            this.downloading = downloading
        }

        fun setInstalling(installing: Boolean) {
            this.installing = installing
        }

        fun setCanceled(canceled: Boolean) {
            this.canceled = canceled
        }

        fun setDownloadInBackground(background: Boolean) {
            downloadInBackground = background
        }

        /**
         * A patch needs the native SmartUpdate library, which this build doesn't have, so the full
         * apk is always downloaded.
         */
        fun isPatchAvailable(upgrade: Upgrade): Boolean = false

        fun download(context: Context, upgrade: Upgrade) {
            canceled = false
            DownloadFileService.start(context, upgrade)
        }

        /**
         * The installer for the downloaded apk (through the upgrade FileProvider from Android 7).
         */
        fun getInstallIntent(context: Context, upgrade: Upgrade): Intent {
            val file = UpgradeFileHelper.getApkFile(upgrade)
            val intent = Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (file != null) {
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    FileProvider.getUriForFile(context, context.packageName + ".upgrade.provider", file)
                } else {
                    Uri.fromFile(file)
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
            }
            return intent
        }
    }

    val channel: String
        get() = CHANNEL

    /**
     * The channel reported with the shop's statistics: the distribution channel.
     */
    fun getShopChannel(): String = channel
}
