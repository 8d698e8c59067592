/*
 * Routes bridge URLs to native tasks: handleHybridTask reads the action from the URL and runs the
 * matching function, which builds a task from that URL and executes it on the fragment.
 */
package com.evrario.websdk

import android.net.Uri
import android.util.Log
import android.widget.Toast

import com.evrario.websdk.task.HybridPhotoTask
import com.evrario.websdk.task.HybridRequestTask
import com.evrario.websdk.task.HybridScanTask

object HybridTaskHandler {
    val functionMap: HashMap<String, (HybridFragment, String) -> Unit> = hashMapOf(
        Pair("sendRequest", ::sendRequest),
        Pair("takePhoto", ::takePhoto),
        Pair("scanCode", ::scanCode)
    )

    fun handleHybridTask(fragment: HybridFragment, url: String): Boolean {
        val uri = Uri.parse(url)
        var handled = false
        uri.host?.let {
            if (it == "websdk" && uri.scheme == fragment.mHybridManager.bridgeSettings.bridgeScheme) {
                val action = uri.getQueryParameter("action") ?: ""
                val map = fragment.handleActionTask()
                if (map.keys.contains(action)) {
                    handled = true
                    map[action]?.invoke(fragment, url)
                }
            }
        }
        return handled
    }

    private fun sendRequest(hybridFragment: HybridFragment, url: String) {
        // Here an exception is logged and shown as a toast, while takePhoto and scanCode let
        // exceptions propagate to their caller.
        try {
            HybridRequestTask(url).executeTask(hybridFragment)
        } catch (e: Exception) {
            Log.e("onConsoleMessage", e.message.orEmpty())
            Toast.makeText(
                hybridFragment.activity,
                "请求参数解析失败，请稍后重试",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun takePhoto(hybridFragment: HybridFragment, url: String) {
        HybridPhotoTask(url).executeTask(hybridFragment)
    }

    private fun scanCode(hybridFragment: HybridFragment, url: String) {
        HybridScanTask(url).executeTask(hybridFragment)
    }
}
