/*
 * Checks the server for a newer app version and runs a see-through activity that offers the
 * update, downloads the package with a progress dialog, checks it against the installed app and
 * passes it to the system installer. The companion's checkUpgrade runs the request, and its
 * callback receives the model only when the server version is newer. A caller must store that
 * model with setPendingUpgrade before the activity starts, because onCreate reads it through
 * showUpgrade. In the activity, control moves from the optional or forced prompt to
 * showUpgradeDialog, then downloadApk, the install-permission check and installApk. The
 * isDialogShown flag keeps a second prompt from opening on top of the first.
 */
package com.solrodor.merchant.settings

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.Settings
import androidx.core.content.FileProvider
import android.util.Log
import android.view.View
import com.solrodor.utils.StringUtils
import com.solrodor.net.RequestExecutor
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.commonui.dialog.ProgressDialogUtils
import com.solrodor.merchant.R
import com.solrodor.merchant.SFMerchantApplication
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.DeviceInfo
import com.solrodor.merchant.common.FileUtil
import com.solrodor.merchant.common.Message
import com.solrodor.merchant.common.MessageManager
import com.solrodor.merchant.common.isMoreThanAndroid7
import com.solrodor.merchant.common.isMoreThanAndroid8
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.CheckUpgradeModel
import com.solrodor.merchant.network.MerchantOnSubscriberListener
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.merchant.network.rxservices.CheckUpgradeTask
import com.solrodor.merchant.network.rxservices.DownloadAsyncTask
import java.io.File

@Deprecated("使用Nx库")
class UpgradeActivity: BaseActivity() {

    companion object {
        private var upgradeDialogShown = false
        /**
         * Static handoff from the check callback to the activity; if it is still null when
         * onCreate runs, no prompt appears.
         */
        private var pendingUpgrade: CheckUpgradeModel? = null
        fun isUpgradeDialogShown() = upgradeDialogShown
        fun setPendingUpgrade(model: CheckUpgradeModel?) { pendingUpgrade = model }
        /**
         * Packs each version into one integer as major*10000 + minor*100 + patch, so "1.2.3"
         * becomes 10203 and "1.3.0" becomes 10300, which counts as newer. Both strings need at
         * least three numeric, dot-separated parts.
         */
        private fun isNewerVersion (oldVersion: String, newVersion: String): Boolean {
            val oldArr = oldVersion.split(".")
            val newArr = newVersion.split(".")
            val oldInt: Int = oldArr[0].toInt() * 100 * 100 + oldArr[1].toInt() * 100 + oldArr[2].toInt()
            val newInt: Int = newArr[0].toInt() * 100 * 100 + newArr[1].toInt() * 100  + newArr[2].toInt()
            return newInt > oldInt
        }

        /**
         * The from tag is only logged. The same context is passed twice: once for this listener's
         * own use and once to the base subscriber.
         */
        fun checkUpgrade(context: Context, from: String, callback: ((CheckUpgradeModel) -> Unit)?) {
            Log.e("CheckUpdate", from)
            val task = CheckUpgradeTask()

            val listener = CheckUpgradeListener(callback, context, context, CheckUpgradeModel::class.java)
            RequestExecutor.getInstance().execute(task).subscribe(listener)
        }

        /* ------------------------------------ 处理结果 ------------------------------------ */
        class CheckUpgradeListener  constructor(
            private val callback: ((CheckUpgradeModel) -> Unit)?,
            private val context: Context,
            superContext: Context,
            classModel: Class<*>
        ) : MerchantOnSubscriberListener(superContext, classModel, false) {
            /**
             * Assumes the base listener parses the response into CheckUpgradeModel, as requested
             * in checkUpgrade.
             */
            override fun onResultSuccess(model: Any?) = handleUpgradeModel(model as CheckUpgradeModel)

            override fun onFinish() = Unit

            /**
             * The callback runs only for a non-empty server version that is strictly greater than
             * the installed version name. An equal or older version shows the up-to-date toast
             * only while the companion flag is set.
             */
            private fun handleUpgradeModel(model: CheckUpgradeModel) {
                if (!StringUtils.isEmpty(model.version)
                    && isNewerVersion(DeviceInfo.getAppVersionName(), model.version)
                ) {
                    callback?.invoke(model)
                } else if (isUpgradeDialogShown()) {
                    showCenterToast("当前版本已是最新版本")
                }
            }

            override fun onExceptionFailure(e: Throwable) { super.onExceptionFailure(e) }

            override fun onResultFailure(model: MotherModel) { super.onResultFailure(model) }
        }
    }

    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches it to decide
     * whether to install.
     */
    val installRequestCode = 4376

    /**
     * Set by downloadApk and read afterwards by the download callback and by installApk, which
     * requires it to be non-null.
     */
    private var apkFile: File? = null
    /**
     * Kept so onDestroy can cancel a download that is still running.
     */
    private var downloadTask: AsyncTask<Void, Int, Exception>? = null

    /**
     * Default prompt text, replaced by the server tips when they are non-empty.
     */
    private var tips: String = "有新版本啦，快去更新"

    /**
     * Set after a prompt is shown and cleared by either button. onActivityResult also clears it
     * before checking again.
     */
    private var isDialogShown = false
    private var updateDialog: Dialog? = null

    /**
     * True from the start of a download until its success or failure callback.
     */
    var upgrading = false
    private var upgradeDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The transparent window leaves only the dialogs visible over the previous screen.
        window.setBackgroundDrawableResource(R.color.transparent)
        setContentView(R.layout.activity_upgrade)
        showUpgrade()
    }

    private fun showUpgrade() {
        // Only the exact string "1" forces the update; any other value, or a null model, takes the
        // optional path, which returns at once on null.
        if ("1" == pendingUpgrade?.force_update) {
            showForceUpgrade(pendingUpgrade)
        } else {
            showOptionalUpgrade(pendingUpgrade)
        }
    }

    private fun showOptionalUpgrade(model: CheckUpgradeModel?) {
        if (model == null) return
        if (isDialogShown) return

        if (!StringUtils.isEmpty(model.tips)) {
            tips = model.tips
        }
        // Confirm starts a cancelable download. Cancel marks the upgrade as handled normally and
        // closes the activity with no transition animation.
        updateDialog = CommonDialog.create(this, "有新版本了", tips, "立即更新", R.color.color_main_theme,
            "取消", DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                isDialogShown = false
                showUpgradeDialog(model, true)
            }, DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                isDialogShown = false
                SFMerchantApplication.instance.isUpgradeNormal = true
                finish()
                overridePendingTransition(0, 0)
            })
        updateDialog?.show()
        isDialogShown = true
    }

    private fun downloadApk(url: String?, dialog: Dialog) {
        val appUpgradeFilePath = FileUtil.getUpgradeFileDir()
        Log.e("downloading", appUpgradeFilePath)
        val dir = File(appUpgradeFilePath)
        if (!dir.exists()) {
            Log.e("downloading", "" + dir.mkdirs())
        }
        // Always the same file name, so any earlier file is deleted first and each download starts
        // from an empty file.
        apkFile = File("$appUpgradeFilePath/business.apk")
        apkFile?.let{
            if (it.exists()) {
                it.delete()
            }
        }

        // The !! holds because apkFile was assigned just above.
        downloadTask = DownloadAsyncTask(
            url, apkFile!!,
            NetworkAPIs.getCommonParams(),
            object : DownloadAsyncTask.DownloadListener {
                override fun onSuccess() {
                    upgrading = false
                    dialog.dismiss()
                    val downloaded = apkFile
                    // A file whose package name or signatures do not match the installed app is
                    // deleted and reported as a failed download.
                    if (downloaded == null || !isSignedLikeInstalledApp(downloaded)) {
                        downloaded?.delete()
                        showCenterToast("下载失败")
                        return
                    }
                    showCenterToast("下载成功")
                    // Android 8 and later need the install-unknown-apps permission; without it the
                    // user is sent to settings, and the result comes back in onActivityResult.
                    if (isMoreThanAndroid8()) {
                        val canInstall = packageManager.canRequestPackageInstalls()
                        if (canInstall) {
                            installApk()
                        } else {
                            val packageUri = Uri.parse("package:$packageName")
                            val intent =
                                Intent(
                                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                    packageUri
                                )
                            startActivityForResult(intent, installRequestCode)
                        }
                    } else {
                        installApk()
                    }
                }

                override fun onFailure(e: Exception) {
                    upgrading = false
                    dialog.dismiss()
                    showCenterToast("下载失败")
                }

                override fun onProgressUpdate(progress: Int) {
                    // Pushes download progress to the progress dialog through DialogUtils.
                    ProgressDialogUtils.setProgress(progress)
                }
            })
        downloadTask?.execute()
    }

    /**
     * Reads the archive's package info and compares its signature set with the installed app's, so
     * order does not matter. A null field, a different package name, an empty archive signature
     * list or any exception gives false.
     */
    private fun isSignedLikeInstalledApp(file: File): Boolean {
        return try {
            val flags = PackageManager.GET_SIGNATURES
            val archive = packageManager.getPackageArchiveInfo(file.absolutePath, flags) ?: return false
            if (archive.packageName != packageName) return false
            val archiveSignatures = archive.signatures ?: return false
            val installedSignatures = packageManager.getPackageInfo(packageName, flags).signatures ?: return false
            archiveSignatures.isNotEmpty() && archiveSignatures.toSet() == installedSignatures.toSet()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * For an optional update the dialog gets a close action that dismisses it and ends the
     * activity. For a forced update the listener is null, so there is no way to skip.
     */
    private fun showUpgradeDialog(model: CheckUpgradeModel, cancelable: Boolean) {
        upgradeDialog = ProgressDialogUtils.createProgressDialog(this, "版本升级", model.tips, model.size,
            if (cancelable) View.OnClickListener {
                upgradeDialog?.dismiss()
                SFMerchantApplication.instance.isUpgradeNormal = true
                finish() } else null)
        upgradeDialog?.show()
        upgrading = true
        // The !! holds because upgradeDialog was created just above.
        downloadApk(model.url, upgradeDialog!!)
    }

    private fun showForceUpgrade(model: CheckUpgradeModel?) {
        if (model == null) return
        if (isDialogShown) return

        if (!StringUtils.isEmpty(model.tips)) {
            tips = model.tips
        }
        // Same layout as the optional prompt, but the second button exits: it sends a CLOSE
        // message through MessageManager and finishes.
        updateDialog = DialogUtils
            .createConfirmDialog(this, "有新版本了", tips, "立即更新", R.color.color_main_theme,
                "退出应用",
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    isDialogShown = false
                    showUpgradeDialog(model, false)
                },
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    isDialogShown = false
                    MessageManager.notify(Message.Type.CLOSE)
                    finish()
                    overridePendingTransition(0, 0)
                })
        // The prompt cannot be cancelled, so the user must either update or exit.
        updateDialog?.setCancelable(false)
        updateDialog?.show()
        isDialogShown = true
    }

    /**
     * On Android 7 and later the file is shared through the FileProvider authority
     * packageName.fileprovider with a read grant; older versions use a plain file Uri. The
     * activity finishes right after launching the installer.
     */
    fun installApk() {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        var uri: Uri? = null
        if (isMoreThanAndroid7()) {
            uri = FileProvider.getUriForFile(this, "${applicationContext.packageName}.fileprovider", apkFile!!)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            uri = Uri.fromFile(apkFile)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        }
        startActivity(intent)
        finish()
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK from the settings screen installs the downloaded file. Any other result
        // checks the server again and shows the prompt again, after clearing isDialogShown so the
        // guard does not block it.
        if (resultCode == Activity.RESULT_OK && requestCode == installRequestCode) {
            installApk()
        } else {
            isDialogShown = false
            checkUpgrade(this, "UpgradeActivity onResult") {
                setPendingUpgrade(it)
                showUpgrade()
            }
        }
    }

    /**
     * Dismisses both dialogs and cancels the download with interruption, so no callback works on a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        updateDialog?.dismiss()
        upgradeDialog?.dismiss()
        downloadTask?.cancel(true)
    }

    override fun onResume() {
        super.onResume()
    }
}
