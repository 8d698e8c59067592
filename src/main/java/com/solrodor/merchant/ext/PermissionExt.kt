package com.solrodor.merchant.ext

import android.app.AlertDialog
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.evrario.lib_permission.PermissionRequester
import com.evrario.lib_permission.PermissionResult

/**
 * Runs onGranted when the permissions are held. Otherwise, when a reason is given, it is shown
 * first in a dialog ("拒绝" runs onDenied, "去授权" goes on); then the system asks, and onGranted
 * or onDenied runs on the answer. The other names below are this same call.
 */
fun FragmentActivity.requestPermissions(
    permissions: List<String>,
    onGranted: () -> Unit,
    onDenied: () -> Unit,
    reason: String? = null
) {
    val missing = permissions.any { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
    if (!missing) {
        onGranted()
        return
    }
    val ask = {
        PermissionRequester.requestPermissions(this, permissions) {
            if (it is PermissionResult.PermissionGranted) onGranted() else onDenied()
        }
    }
    if (reason.isNullOrEmpty()) {
        ask()
    } else {
        AlertDialog.Builder(this)
            .setMessage(reason)
            .setCancelable(false)
            .setNegativeButton("拒绝") { _, _ -> onDenied() }
            .setPositiveButton("去授权") { _, _ -> ask() }
            .show()
    }
}

fun FragmentActivity.requestPermissionsWithRationale(
    permissions: List<String>,
    onGranted: () -> Unit,
    onDenied: () -> Unit,
    rationale: String? = null
) = requestPermissions(permissions, onGranted, onDenied, rationale)

fun FragmentActivity.showPermissionRequest(
    permissions: List<String>,
    onSuccess: () -> Unit,
    onFail: () -> Unit,
    msg: String? = null
) = requestPermissions(permissions, onSuccess, onFail, msg)

/**
 * The same with a title: the dialog shows it above the message.
 */
fun FragmentActivity.checkPermissions(
    permissions: List<String>,
    onGranted: () -> Unit,
    onDenied: () -> Unit,
    title: String?,
    msg: String?
) = requestPermissions(permissions, onGranted, onDenied, if (title.isNullOrEmpty()) msg else "$title\n$msg")
