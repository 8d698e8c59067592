/*
 * Drives the app-update flow: checkUpgrade asks the server, its callback picks a forced or
 * optional prompt, and the prompt's update button calls createDownloadDialog, which shows progress
 * and downloads the package for UpdateDownloadListener to install. State is shared in this object.
 * isUpdateDialogShow stops prompts from stacking and is cleared by each prompt's dismiss listener.
 * isDownLoading allows one download at a time and is cleared by the download listener. The dialog
 * fields let lifecycle and click listeners close the dialogs.
 */
package com.solrodor.merchant.common

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.commonui.dialog.ProgressDialogUtils
import com.solrodor.merchant.R
import com.solrodor.merchant.model.CheckUpgradeModel
import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.merchant.network.rxservices.CheckUpgradeTask
import com.solrodor.merchant.network.rxservices.DownloadAsyncTask
import com.solrodor.utils.StringUtils
import java.io.File

object UpdateManager {

    /**
     * Set once a prompt shows and cleared on its dismissal; both create methods return early while
     * it is true.
     */
    private var isUpdateDialogShow = false
    /**
     * Prompt message; a non-empty model.tips replaces it and then stays for later prompts too.
     */
    private var updateDesc = "有新版本啦，快去更新"
    /**
     * Request code used when sending the user to the unknown-sources settings page.
     */
    var INSTALL_PERMISS_CODE = 0x100010
    var isDownLoading = false

    internal fun createForceUpdate(context: Context, model: CheckUpgradeModel) {
        if (isUpdateDialogShow) return
        if (!StringUtils.isEmpty(model.tips)) updateDesc = model.tips
        // No way past it but updating or leaving the app.
        forceUpdateDialog = CommonDialog.create(context, "有新版本了", updateDesc, "立即更新", R.color.color_main_theme,
            "退出应用", CreateForceUpdateClickListener(context, model), CreateForceUpdateCancelListener)
        // Back and outside taps can't close it, so only its two buttons end it.
        forceUpdateDialog?.setCancelable(false)
        forceUpdateDialog?.setOnDismissListener { isUpdateDialogShow = false }
        forceUpdateDialog?.show()
        isUpdateDialogShow = true
    }

    /**
     * Forced prompt, kept so CheckUpgradeLifecycleListener can close it when a page stops.
     */
    internal var forceUpdateDialog: Dialog? = null

    /**
     * Progress dialog of a forced download, closed the same way.
     */
    internal var forceTipDialog: Dialog? = null

    /**
     * The progress dialog of an optional update's download, which its cancel button closes.
     */
    internal var downloadDialog: Dialog? = null

    internal fun createDownloadDialog(context: Context, model: CheckUpgradeModel, allowCancel: Boolean) {
        // A second tap while downloading returns before any dialog is made.
        if (isDownLoading) return
        val dialog = ProgressDialogUtils.createProgressDialog(context, "版本升级", model.tips, model.size,
            if (allowCancel) CreateDownloadDialogClickListener else null)
        // Only the forced download's dialog is closed by a page stopping.
        if (allowCancel) downloadDialog = dialog else forceTipDialog = dialog
        dialog.show()
        download(context, model.url, dialog)
    }

    private fun download(context: Context, url: String, dialog: Dialog) {
        // Repeats the guard because this is where the flag is set; the listener's success or
        // failure clears it.
        if (isDownLoading) return
        isDownLoading = true
        // Where the upgrade provider shares files from, so the installer can read it.
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "upgrade")
        dir.mkdirs()
        // A fixed name, so each download replaces the previous package, which is deleted first.
        val file = File(dir, "business.apk")
        if (file.exists()) file.delete()
        DownloadAsyncTask(url, file, NetworkAPIs.getCommonParams(), UpdateDownloadListener(dialog, context, file)).execute()
    }

    internal fun createNormalUpdate(context: Context, model: CheckUpgradeModel) {
        if (isUpdateDialogShow) return
        if (!StringUtils.isEmpty(model.tips)) updateDesc = model.tips
        val dialog = CommonDialog.create(context, "有新版本了", updateDesc, "立即更新", R.color.color_main_theme,
            "取消", CreateNormalUpdateClickListener(context, model), CreateNormalUpdateCancelListener)
        dialog.setOnDismissListener { isUpdateDialogShow = false }
        dialog.show()
        isUpdateDialogShow = true
    }

    fun checkUpgrade(context: Context) {
        // The same context serves as the callback's dialog context and as its listener base's
        // context.
        CheckUpgradeTask().doRequestData(CheckUpgradeCallback(context, context, CheckUpgradeModel::class.java))
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10.0" is newer than "1.9.3"); a missing
     * or non-numeric part counts as 0.
     */
    internal fun hasNewVersion(oldVersion: String, newVersion: String): Boolean {
        // For example "2.0" against "2.0.1": old pads to 2,0,0, new is 2,0,1, and the third part 1
        // > 0 gives true; equal versions fall through to false.
        val old = oldVersion.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val new = newVersion.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(old.size, new.size)) {
            val o = old.getOrElse(i) { 0 }
            val n = new.getOrElse(i) { 0 }
            if (n != o) return n > o
        }
        return false
    }

    fun install(context: Context, file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        // Needed to start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (isMoreThanAndroid7()) {
            // From Android 7 a file Uri can't be passed to another app, so a FileProvider content
            // Uri with read permission is used; the authority must match the app's declared
            // provider.
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.upgrade.provider", file)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
        }
        context.startActivity(intent)
    }
}
