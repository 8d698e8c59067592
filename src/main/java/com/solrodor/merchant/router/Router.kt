package com.solrodor.merchant.router

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.solrodor.merchant.SFMerchantApplication
import com.solrodor.merchant.mainpagenew.MainPageMapActivity

/**
 * Native page links: sficmc://native/<page>?k=v opens the app's activity named by the path
 * (relative to the app package, e.g. /orderdetail.OrderDetailActivity) with the query as string
 * extras; a path that names no activity opens the main page. /alert shows a message.
 */
object Router {

    private const val APP_PACKAGE = "com.solrodor.merchant"

    fun open(context: Context, url: String) {
        val uri = Uri.parse(url)
        val path = uri.path?.trim('/') ?: ""
        val target = try {
            val clazz = Class.forName("$APP_PACKAGE.$path")
            if (Activity::class.java.isAssignableFrom(clazz)) clazz else MainPageMapActivity::class.java
        } catch (e: ClassNotFoundException) {
            MainPageMapActivity::class.java
        }
        val intent = Intent(context, target)
        uri.queryParameterNames.forEach { intent.putExtra(it, uri.getQueryParameter(it)) }
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Shows the push's title with the link's "content" over the current screen.
     */
    fun showAlert(uri: Uri, title: String) {
        val activity = SFMerchantApplication.sCurrentActivity ?: return
        activity.runOnUiThread {
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(uri.getQueryParameter("content") ?: "")
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }
}
