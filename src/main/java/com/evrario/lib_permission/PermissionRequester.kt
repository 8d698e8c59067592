package com.evrario.lib_permission

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks the system for permissions from an activity and reports one PermissionResult: granted
 * when every permission is held (at once, when they already were), denied otherwise.
 */
object PermissionRequester {

    private const val TAG = "lib_permission_requester"

    @JvmStatic
    fun requestPermissions(activity: FragmentActivity, permissions: List<String>, callback: (PermissionResult) -> Unit) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback(PermissionResult.PermissionGranted)
            return
        }
        val fragment = RequestFragment()
        fragment.arguments = Bundle().apply { putStringArray(RequestFragment.KEY_PERMISSIONS, missing.toTypedArray()) }
        fragment.callback = callback
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
    }

    /**
     * A fragment without a view that makes the system request and removes itself on the answer.
     */
    class RequestFragment : Fragment() {

        internal var callback: ((PermissionResult) -> Unit)? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val permissions = arguments?.getStringArray(KEY_PERMISSIONS) ?: emptyArray()
            @Suppress("DEPRECATION")
            requestPermissions(permissions, REQUEST_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            callback?.invoke(if (granted) PermissionResult.PermissionGranted else PermissionResult.PermissionDenied)
            callback = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        companion object {
            internal const val KEY_PERMISSIONS = "permissions"
            private const val REQUEST_CODE = 0x5A1
        }
    }
}
