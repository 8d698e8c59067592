/*
 * Shows privacy settings: rows open the privacy agreement, a dialog to withdraw consent, the
 * account logoff screen, or prompts about the location, camera and microphone permissions, each
 * with a status text showing whether it is granted. onCreate inflates the layout and wires every
 * click handler once. onResume re-reads all three permission states each time the screen comes to
 * the foreground. Permission rows never request a permission themselves; they ask through a
 * suspending alert and, if it returns true, hand off to the system permission settings.
 */
package com.solrodor.merchant.settings

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.getStringFromRID
import com.solrodor.merchant.common.isPermissionGranted
import com.solrodor.merchant.common.showTwoButton
import com.solrodor.merchant.common.toPermissionSetting
import com.solrodor.merchant.common.croutines.alert
import com.solrodor.merchant.passport.PassportManager
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import com.solrodor.merchant.ext.onSingleClick
import kotlinx.coroutines.launch

class PrivacySettingActivity : BaseActivity2() {
    init {
        // The title is set at construction time, before onCreate runs.
        setTitleText("隐私设置")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_privacy_setting)
        initAction()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on creation, so a permission changed in system settings
        // after tapping a row shows up as soon as the user comes back.
        refreshPermissionStatus()
    }

    private fun initAction() {
        findViewById<ConstraintLayout>(R.id.privacyProtocolUndoCl).setOnClickListener {
            showUndoDialog()
        }
        findViewById<ConstraintLayout>(R.id.privacyProtocolCl).setOnClickListener {
            WebViewActivity.start(
                this,
                "隐私协议",
                "https://agreement.example/armor/agreement/e1d5a80f-d7cc-44e1-a227-2ddc823035fb.html"
            )
        }
        // The suspend listener lets the handler wait for alert's answer; only a true result leads
        // to the settings page, and any other answer leaves everything unchanged.
        findViewById<ConstraintLayout>(R.id.privacyLocatePermissionCl).setSuspendClickListener {
            if (alert(
                    this@PrivacySettingActivity,
                    "请允许示例配送访问位置服务，以便为您定位发货地址。",
                    "拒绝",
                    "去授权"
                )
            ) {
                toPermissionSetting(this@PrivacySettingActivity)
            }
        }
        findViewById<ConstraintLayout>(R.id.privacyCameraPermissionCl).setSuspendClickListener {
            if (alert(
                    this@PrivacySettingActivity,
                    "请允许示例配送使用相机，以便完成开通企业服务资料拍摄。",
                    "拒绝",
                    "去授权"
                )
            ) {
                toPermissionSetting(this@PrivacySettingActivity)
            }
        }
        findViewById<ConstraintLayout>(R.id.privacyAudioPermissionCl).setSuspendClickListener {
            if (alert(
                    this@PrivacySettingActivity,
                    "请允许示例配送开启麦克风，以便使用语音操作。",
                    "拒绝",
                    "去授权"
                )
            ) {
                toPermissionSetting(this@PrivacySettingActivity)
            }
        }

        findViewById<RelativeLayout>(R.id.rl_logoff_out).let {
            // This path only opens AccountLogoffActivity; nothing is logged out here.
            it.onSingleClick {
                val context: Context = this@PrivacySettingActivity
                val intent = Intent(this@PrivacySettingActivity, AccountLogoffActivity::class.java)
                // Starting from a non-activity context requires a new task
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        }
    }


    /**
     * The buttons are unusual: the positive one cancels and only dismisses, while the negative one
     * is destructive, dismissing the dialog and then calling PassportManager.logout.
     */
    private fun showUndoDialog() {
        DialogBuilder.showTwoButton(
            this,
            title = "撤回隐私协议？",
            msg = getString(R.string.string_undo_privacy_msg),
            leftContent = "取消",
            leftCallback = { it.dismiss() },
            rightContent = "撤回退出登录",
            rightCallBack = {
                it.dismiss()
                PassportManager.logout()
            }
        )
    }

    /**
     * The click runs the suspending block in the page's scope, so it can wait for a dialog.
     */
    private fun View.setSuspendClickListener(block: suspend () -> Unit) {
        setOnClickListener { lifecycleScope.launch { block() } }
    }

    private fun refreshPermissionStatus() {
        // Location counts as granted if either fine or coarse location is granted; it shows as
        // denied only when both are missing.
        if (!isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, this) && !isPermissionGranted(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                this
            )
        ) {
            findViewById<TextView>(R.id.locatePermissionStatusTv).text =
                getStringFromRID(R.string.string_privacy_permission_deny)
        } else {
            findViewById<TextView>(R.id.locatePermissionStatusTv).text =
                getStringFromRID(R.string.string_privacy_permission_grant)
        }
        // Each check sets its text in both branches, so a permission revoked while away switches
        // back to the deny string on the next resume.
        if (!isPermissionGranted(Manifest.permission.CAMERA, this)) {
            findViewById<TextView>(R.id.cameraPermissionStatusTv).text =
                getStringFromRID(R.string.string_privacy_permission_deny)
        } else {
            findViewById<TextView>(R.id.cameraPermissionStatusTv).text =
                getStringFromRID(R.string.string_privacy_permission_grant)
        }
        if (!isPermissionGranted(Manifest.permission.RECORD_AUDIO, this)) {
            findViewById<TextView>(R.id.audioPermissionStatusTv).text =
                getStringFromRID(R.string.string_privacy_permission_deny)
        } else {
            findViewById<TextView>(R.id.audioPermissionStatusTv).text =
                getStringFromRID(R.string.string_privacy_permission_grant)
        }
    }

}
