/*
 * Shows the upgrade dialog in its own Activity so it can be launched from any Context, and relays
 * download broadcasts to that dialog. start() puts the Upgrade model in the intent, and onCreate
 * reads it and registers a receiver for four download actions that onDestroy unregisters. The
 * first onResume builds the dialog and routes its buttons to cancel, doDownload, doBackground and
 * doInstall. Installing turns the APK file into a URI; on Android O and later it first requires
 * the unknown-sources permission before firing ACTION_VIEW.
 */
package com.evrario.upgrade.ui.dialog

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.evrario.upgrade.UpgradeHelper
import com.evrario.upgrade.R
import com.evrario.upgrade.data.UpgradeRepository
import com.evrario.upgrade.util.UpgradeFileHelper
import com.evrario.upgrade.network.model.Upgrade
import com.evrario.upgrade.ui.UpgradeNotifier

/**
 * 用于弹出升级对话框的 Activity
 */
@Suppress("ProtectedInFinal")
class UpgradeActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context, model: Upgrade) {
            Intent(context, UpgradeActivity::class.java).also {
                val bundle = Bundle()
                // The "DATA" key must match the one read in onCreate.
                bundle.putParcelable("DATA", model)
                it.putExtras(bundle)
                // Starting an Activity from a non-Activity context requires a new task.
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(it)
            }
        }
    }

    /**
     * onResume also runs after returning from the settings screen or the installer; this flag
     * keeps the dialog from being rebuilt and shown again.
     */
    private var alreadyShown = false
    private lateinit var upgrade: Upgrade
    private var upgradeDialog: UpgradeDialog? = null

    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the lateinit field before any dialog callback can use it.
        upgrade = intent.getParcelableExtra("DATA")
        // The receiver is registered before the dialog exists, so broadcasts arriving before the
        // first onResume hit a null dialog and are dropped.
        registerReceiver(downloadReceiver, IntentFilter().also {
            it.addAction("UPDATE_DOWNLOAD_PROGRESS")
            it.addAction("DOWNLOAD_FAIL")
            it.addAction("DOWNLOAD_SUCCESS")
            it.addAction("DOWNLOAD_RETRY")
        })
    }

    override fun onResume() {
        super.onResume()
        if (alreadyShown) return
        alreadyShown = true
        showUpgradeDialog()
    }

    private fun showUpgradeDialog() {
        if (upgradeDialog == null) {
            upgradeDialog = UpgradeDialog(this, upgrade, this::cancel, this::doDownload, this::doBackground, this::doInstall)
        }
        // The starting state comes from the repository's cached response, not from the intent's
        // model.
        if (UpgradeRepository.getResponseModel()?.data != null && UpgradeFileHelper.isApkDownloaded(UpgradeRepository.getResponseModel()?.data!!)) {
            upgradeDialog?.showInstallState()
        } else {
            upgradeDialog?.showUpgradeState()
        }
        upgradeDialog?.show()
    }

    private fun cancel(dialog: Dialog) {
        // Marks the upgrade as canceled and removes the download notification before closing.
        UpgradeHelper.setCanceled(true)
        UpgradeNotifier.cancel()
        upgradeDialog?.dismiss()
        // finish is delayed by the hide animation's duration so the dialog's exit animation can
        // play first.
        handler.postDelayed(object : Runnable {
            override fun run() {
                finish()
            }
        }, AnimationUtils.loadAnimation(this@UpgradeActivity, R.anim.lib_upgrade_bottom_in_out_hide).duration)
    }

    private fun doDownload(dialog: Dialog) {
        // Progress and results come back through the broadcasts handled by downloadReceiver.
        UpgradeHelper.download(this, upgrade)
    }

    private fun doBackground(dialog: Dialog) {
        // Closes the same way as cancel, but flags a background download instead of a
        // cancellation.
        UpgradeHelper.setDownloadInBackground(true)
        upgradeDialog?.dismiss()
        handler.postDelayed(object : Runnable {
            override fun run() {
                finish()
            }
        }, AnimationUtils.loadAnimation(this@UpgradeActivity, R.anim.lib_upgrade_bottom_in_out_hide).duration)
    }

    private fun doInstall(dialog: Dialog) {
        installDownloadedApk()
    }

    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // A progress broadcast without an extra shows 0, and a retry resets the bar to 0.
            when (intent.action) {
                "UPDATE_DOWNLOAD_PROGRESS" -> upgradeDialog?.updateProgress(intent.getIntExtra("DOWNLOAD_PROGRESS", 0))
                "DOWNLOAD_FAIL" -> upgradeDialog?.showFailState()
                "DOWNLOAD_SUCCESS" -> {
                    upgradeDialog?.showInstallState()
                }
                "DOWNLOAD_RETRY" -> upgradeDialog?.updateProgress(0)
            }
        }
    }

    private fun installDownloadedApk() {
        // Nothing happens if there is no file path or the file does not exist yet.
        UpgradeFileHelper.getApkFile(upgrade)?.also { outputFile ->
            if (outputFile.exists()) {
                val uri = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)//添加这个标志位
                    // From Android N a content URI from a FileProvider is used; the authority must
                    // match a declared provider.
                    FileProvider.getUriForFile(this, UpgradeHelper.getContext().packageName + ".upgrade.provider", outputFile);//给目标文件一个临时的权限
                } else {
                    Uri.fromFile(outputFile)
                }
                checkInstallPermission(uri)
            }
        }
    }

    private fun checkInstallPermission(uri: Uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (packageManager.canRequestPackageInstalls()) {
                launchInstaller(uri)
            } else {
                val installIntent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:$packageName"))
                // Request code 1024 is what onActivityResult checks to retry the install.
                startActivityForResult(installIntent, 1024)
            }
        } else {
            launchInstaller(uri)
        }
    }

    private fun launchInstaller(uri: Uri) {
        val installIntent = Intent().also {
            // Needed because the installer is launched as a separate task.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            it.action = Intent.ACTION_VIEW
            it.addCategory(Intent.CATEGORY_DEFAULT)
            // 为新安装的app，添加临时访问权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Lets the installer read the content URI handed to it.
                it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // This MIME type makes the system package installer handle the file.
            it.setDataAndType(uri, "application/vnd.android.package-archive")
        }
        startActivity(installIntent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        unregisterReceiver(downloadReceiver)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 从安装未知应用权限页返回后，若已授权则重新尝试安装
        if (requestCode == 1024 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && packageManager.canRequestPackageInstalls()) {
            installDownloadedApk()
        }
    }
}
