package com.solrodor.merchant

import com.miravio.tools.lib.woodpecker.WoodpeckerConfig
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command: Robolectric creates the application from the manifest (AppStartPlugin
 * first starts the backend stand-in and has the manifest's providers created, as a device does), then
 * this launches the manifest's LAUNCHER activity and prints the texts its screen shows.
 * Not a test: surefire runs it only when asked by name (-Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun start() {
        // the sign-in stand-in, on a free port the passport SDK reads from the setting "passUrl"
        WoodpeckerConfig.config.put("passUrl", passport.PassportServer().start().baseUrl)
        val app = RuntimeEnvironment.getApplication()
        println("application: ${app.javaClass.name}")
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        if (intent == null) {
            println("the manifest names no LAUNCHER activity")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("screen: ${activity.javaClass.name}")
        printTexts(activity.window.decorView)
        org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("dialog: ${it.javaClass.name}")
            printTexts(it.window!!.decorView)
        }
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
