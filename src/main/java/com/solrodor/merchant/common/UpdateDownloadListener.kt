/*
 * Receives the outcome of the update download. Success and failure both clear
 * UpdateManager.isDownLoading so a later download can start, close the progress dialog and toast
 * the result. On success the package is installed at once, unless Android 8 or later has not
 * allowed this app to install packages; then the app's unknown-sources settings page opens
 * instead.
 */
package com.solrodor.merchant.common

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.solrodor.commonui.dialog.ProgressDialogUtils
import com.solrodor.merchant.base.PageLifecycle
import com.solrodor.merchant.network.rxservices.DownloadAsyncTask
import java.io.File

class UpdateDownloadListener (private val dialog: Dialog,
                              private val context: Context,
                              private val toFile: File) : DownloadAsyncTask.DownloadListener {
    override fun onSuccess() {
        UpdateManager.isDownLoading = false
        dialog.dismiss()
        showCenterToast("下载成功")
        if (isMoreThanAndroid8()) {//8.0以上应用安装时还需一步判断
            if (context.packageManager.canRequestPackageInstalls()) {//如果允许安装 直接安装
                UpdateManager.install(context, toFile)
            } else {//否则启动页面到系统设置
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + context.packageName))
                // Any other context gets neither the settings page nor an install, so the
                // downloaded file just stays on disk.
                if (context is PageLifecycle) {
                    context.startActivityForResult(intent, UpdateManager.INSTALL_PERMISS_CODE)
                }
            }
        } else {
            UpdateManager.install(context, toFile)
        }
    }

    override fun onFailure(e: Exception) {
        UpdateManager.isDownLoading = false
        dialog.dismiss()
        showCenterToast("下载失败")
    }
    override fun onProgressUpdate(progress: Int) {
        // Progress goes through ProgressDialogUtils, not the held dialog.
        ProgressDialogUtils.setProgress(progress)
    }
}
