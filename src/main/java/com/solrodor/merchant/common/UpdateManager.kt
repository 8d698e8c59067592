package com.solrodor.merchant.common

import android.app.Dialog
import android.content.Context
import com.solrodor.merchant.model.CheckUpgradeModel
import java.io.File

/**
 * Holds shared update state for the whole process, so one download flag and one pair of
 * force-update dialogs serve every screen.
 */
object UpdateManager {

    private var isUpdateDialogShow = false
    private var updateDesc = "有新版本啦，快去更新"
    var INSTALL_PERMISS_CODE = 0x100010
    /**
     * Set false again by both download outcomes, so a failed download does not block a retry.
     */
    var isDownLoading = false

    internal fun createForceUpdate(context: Context, model: CheckUpgradeModel) {}

    internal var forceUpdateDialog: Dialog? = null

    internal var forceTipDialog: Dialog? = null

    private fun createDownloadDialog(context: Context, model: CheckUpgradeModel, allowCancel: Boolean) {}

    private fun download(context: Context, url: String, dialog: Dialog) {}

    internal fun createNormalUpdate(context: Context, model: CheckUpgradeModel) {}

    fun checkUpgrade(context: Context) {}

    internal fun hasNewVersion(oldVersion: String, newVersion: String) = false

    fun install(context: Context, file: File) {}
}
