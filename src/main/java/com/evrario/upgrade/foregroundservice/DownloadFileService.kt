/*
 * Runs an upgrade download inside an Android service and reports its state through broadcasts,
 * notifications and the downloading and installing flags in UpgradeHelper. The start function
 * either restarts the download on a live instance or launches the service with the Upgrade as an
 * extra. onStartCommand goes on only when the chosen patch or full URL is non-empty. It then
 * registers a receiver for the retry action and calls startDownload. startDownload announces 0%,
 * then after 400 ms runs a FileDownloader whose listener sends the progress broadcasts and the
 * final notification. On success it opens the installer and stops the service; on failure it posts
 * a notification whose tap broadcasts the retry action.
 */
package com.evrario.upgrade.foregroundservice

import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.IBinder
import com.evrario.upgrade.UpgradeHelper
import com.evrario.upgrade.app.AppInfo
import com.evrario.upgrade.network.download.FileDownloader
import com.evrario.upgrade.network.model.Upgrade
import com.evrario.upgrade.ui.UpgradeNotifier
import java.io.File

internal class DownloadFileService : Service() {

    companion object {
        /**
         * Set only after onStartCommand starts a download and cleared in onDestroy, so start can
         * reuse a running service instead of sending another intent.
         */
        private var instance: DownloadFileService? = null
        fun start(context: Context, upgrade: Upgrade) {
            // With a live instance, the passed upgrade is ignored and the download restarts with
            // the upgrade that instance already holds.
            if (instance !== null) {
                instance?.startDownload()
                return
            }
            Intent(context, DownloadFileService::class.java).let {
                it.putExtra("DATA", upgrade)
                context.startService(it)
            }
        }
    }

    /**
     * Highest percent broadcast so far. It starts at -1 so the first report, even 0, passes the
     * check in onProgress, and onFail puts it back to -1.
     */
    private var progress: Int = -1
    /**
     * Nulled in onDestroy, so later listener callbacks that go through handler?. post nothing.
     */
    private var handler: Handler? = Handler()
    private lateinit var upgrade: Upgrade

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private val broadCastReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context?, intent: Intent) {
            when (intent.action) {

                "DOWNLOAD_RETRY" -> {
                    startDownload()
                }
            }
        }

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            // Must be assigned before startDownload runs, because every notification and the
            // FileDownloader read upgrade.
            upgrade = it.getParcelableExtra<Upgrade>("DATA")
            // The patch URL wins only when it is non-empty and UpgradeHelper.isPatchAvailable
            // agrees; for example, an empty patch_url with a set full_url selects full_url.
            val url = if (upgrade.patch_url.isNullOrEmpty().not() && UpgradeHelper.isPatchAvailable(upgrade))
                upgrade.patch_url ?: ""
            else
                upgrade.full_url ?: ""
            // With neither URL, the service stays started but registers no receiver, starts no
            // download and leaves instance null, so a later start sends a fresh intent.
            if (url.isEmpty()) {
                return START_STICKY
            }
            val intentFilter = IntentFilter()
            intentFilter.addAction("DOWNLOAD_RETRY")
            // Receives the broadcast fired by the failure notification's PendingIntent and turns
            // it into another startDownload.
            registerReceiver(broadCastReceiver, intentFilter)
            startDownload()
            instance = this
        }
        return START_STICKY
    }

    private fun startDownload() {
        // Every start, retries included, first resets listeners and the notification to 0%.
        val progressIntent = Intent().apply {
            action = "UPDATE_DOWNLOAD_PROGRESS"
            putExtra("DOWNLOAD_PROGRESS", 0)
        }

        UpgradeHelper.setDownloading(true)

        sendBroadcast(progressIntent)

        UpgradeNotifier.show(0,
                "${AppInfo.getAppName(this)}v${upgrade.version}",
                "0%",
                null)

        // The actual download begins 400 ms later on the handler; removeCallbacksAndMessages in
        // onDestroy drops it if the service stops first.
        handler?.postDelayed({
            val fileDownloader = FileDownloader(upgrade, object : FileDownloader.DownloadListener {
                override fun onSuccess(file: File) {
                    UpgradeHelper.setInstalling(false)
                    UpgradeHelper.setDownloading(false)
                    // After a 300 ms delay it sends the success broadcast, shows the notification
                    // and opens the installer; nothing runs if onDestroy has already nulled
                    // handler.
                    handler?.postDelayed({
                        sendBroadcast(Intent().apply { action = "DOWNLOAD_SUCCESS" })

                        // Lets a tap on the finished notification reopen the installer;
                        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code
                        // 0.
                        val intent = PendingIntent.getActivity(
                                this@DownloadFileService, 0,
                                UpgradeHelper.getInstallIntent(this@DownloadFileService, upgrade),
                                PendingIntent.FLAG_CANCEL_CURRENT)

                        UpgradeNotifier.show(100,
                                "${AppInfo.getAppName(this@DownloadFileService)}${upgrade.version} 下载成功，点击安装",
                                null,
                                intent)

                        // Opens the installer at once, without waiting for a tap, and then stops
                        // the service.
                        startActivity(UpgradeHelper.getInstallIntent(this@DownloadFileService, upgrade))
                        stopSelf()
                    }, 300)

                }

                override fun onFail(exception: Exception) {
                    UpgradeHelper.setInstalling(false)
                    UpgradeHelper.setDownloading(false)

                    sendBroadcast(Intent().apply {
                        action = "DOWNLOAD_FAIL"
                    })

                    // Lets the next attempt's progress, which starts again from 0, be broadcast.
                    progress = -1

                    // Uses request code 1 so it does not replace the install PendingIntent that
                    // uses code 0.
                    val intent = PendingIntent.getBroadcast(
                            this@DownloadFileService, 1,
                            Intent().apply {
                                action = "DOWNLOAD_RETRY"
                            },
                            PendingIntent.FLAG_CANCEL_CURRENT
                    )

                    UpgradeNotifier.show(0,
                            "${AppInfo.getAppName(this@DownloadFileService)}${upgrade.version}",
                            null,
                            intent
                    )
                }

                override fun onProgress(percent: Int) {

                    // The downloading flag is set on every callback, including those filtered out
                    // below.
                    UpgradeHelper.setDownloading(true)
                    //减少广播数量，不能每次都发
                    if (percent <= progress) {
                        // Only strictly rising percents get through: after 40, a repeated 40 or a
                        // lower 38 is dropped.
                        return
                    }
                    progress = percent

                    sendBroadcast(Intent().apply {
                        action = "UPDATE_DOWNLOAD_PROGRESS"
                        putExtra("DOWNLOAD_PROGRESS", percent)
                    })

                    UpgradeNotifier.show(percent,
                            "${AppInfo.getAppName(this@DownloadFileService)}${upgrade.version}",
                            "$percent%",
                            null
                    )
                }
            })
            fileDownloader.execute()

        }, 400)

    }

    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacksAndMessages(null)
        handler = null
        instance = null
    }
}
