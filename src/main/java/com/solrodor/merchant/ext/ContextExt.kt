package com.solrodor.merchant.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.solrodor.merchant.SFMerchantApplication

fun showToast(msg: String?) {
    if (msg.isNullOrEmpty()) return
    Toast.makeText(SFMerchantApplication.instance, msg, Toast.LENGTH_SHORT).show()
}

fun showToast(@StringRes msgRes: Int) {
    showToast(SFMerchantApplication.instance.getString(msgRes))
}

/**
 * The activity behind this context, unwrapping ContextWrappers; null when there is none.
 */
fun Context.findActivity(): Activity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

/**
 * Starts activity [T]; [block] fills the intent.
 */
inline fun <reified T : Activity> Context.startActivity(block: Intent.() -> Unit = {}) {
    val intent = Intent(this, T::class.java).apply(block)
    if (this !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
}

/**
 * Shows the dialog fragment on this activity under [tag], unless the activity is going away.
 */
fun FragmentActivity.showFragment(fragment: DialogFragment, tag: String? = fragment.javaClass.name) {
    if (isFinishing || isDestroyed) return
    fragment.show(supportFragmentManager, tag)
}

/**
 * [value] dp in px.
 */
fun Context.dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

fun Context.screenWidth(): Int = resources.displayMetrics.widthPixels

/**
 * dp to px with the app's display density (the same as common's dp2px).
 */
fun dp2px(dp: Float): Int = com.solrodor.merchant.common.dp2px(dp)
