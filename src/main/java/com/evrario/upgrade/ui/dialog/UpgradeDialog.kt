package com.evrario.upgrade.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.evrario.upgrade.R
import com.evrario.upgrade.network.model.Upgrade
import com.evrario.upgrade.ui.UpgradeProgressBar

/**
 * The upgrade dialog: the new version's notes with "upgrade", then the download progress (with
 * "download in background"), then "install", or "retry" after a failed download. A forced upgrade
 * can't be cancelled or sent to the background.
 */
class UpgradeDialog(
    activity: Activity,
    private val upgrade: Upgrade,
    private val onCancel: (Dialog) -> Unit,
    private val onDownload: (Dialog) -> Unit,
    private val onBackground: (Dialog) -> Unit,
    private val onInstall: (Dialog) -> Unit
) : Dialog(activity, R.style.Dialog) {

    private val contentView: View = View.inflate(activity, R.layout.lib_upgrade_dialog, null)
    private val progressBar: UpgradeProgressBar = contentView.findViewById(R.id.lib_upgrade_progress_bar)
    private val progressText: TextView = contentView.findViewById(R.id.lib_upgrade_progress_tv)
    private val actionButton: TextView = contentView.findViewById(R.id.lib_upgrade_action_tv)
    private val secondButton: TextView = contentView.findViewById(R.id.lib_upgrade_second_tv)

    init {
        setCancelable(false)
        contentView.findViewById<TextView>(R.id.lib_upgrade_title_tv).text =
            upgrade.title ?: context.getString(R.string.lib_upgrade_title, upgrade.version ?: "")
        contentView.findViewById<TextView>(R.id.lib_upgrade_content_tv).text = upgrade.content ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentView)
    }

    fun showUpgradeState() {
        showProgress(false)
        setAction(R.string.lib_upgrade_now, onDownload)
        setSecond(R.string.lib_upgrade_cancel, onCancel)
    }

    fun updateProgress(progress: Int) {
        showProgress(true)
        progressBar.setProgress(progress)
        progressText.text = "$progress%"
        actionButton.visibility = View.GONE
        setSecond(R.string.lib_upgrade_background, onBackground)
    }

    fun showFailState() {
        showProgress(false)
        setAction(R.string.lib_upgrade_retry, onDownload)
        setSecond(R.string.lib_upgrade_cancel, onCancel)
    }

    fun showInstallState() {
        showProgress(false)
        setAction(R.string.lib_upgrade_install, onInstall)
        setSecond(R.string.lib_upgrade_cancel, onCancel)
    }

    private fun showProgress(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        progressBar.visibility = visibility
        progressText.visibility = visibility
    }

    private fun setAction(text: Int, action: (Dialog) -> Unit) {
        actionButton.visibility = View.VISIBLE
        actionButton.setText(text)
        actionButton.setOnClickListener { action(this) }
    }

    private fun setSecond(text: Int, action: (Dialog) -> Unit) {
        secondButton.visibility = if (upgrade.isForce()) View.GONE else View.VISIBLE
        secondButton.setText(text)
        secondButton.setOnClickListener { action(this) }
    }
}
