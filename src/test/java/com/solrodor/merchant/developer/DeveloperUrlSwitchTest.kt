package com.solrodor.merchant.developer

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.miravio.tools.lib.woodpecker.WoodpeckerConfig
import com.miravio.tools.lib.woodpecker.config.DeveloperMode
import com.solrodor.merchant.R
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.settings.DeveloperActivity
import com.solrodor.merchant.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The developer page that settings shows in developer mode: its URL switch points the app's backend
 * key "url" at another host (kept for the next start), and its H5 door opens a typed page.
 */
@RunWith(RobolectricTestRunner::class)
class DeveloperUrlSwitchTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun views(root: View): List<View> =
        if (root is ViewGroup) listOf(root) + (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf(root)

    @Test
    fun theUrlSwitchPointsTheAppAtAnotherHost() {
        val other = BackendServer(0).start()
        try {
            // The app's start (MMKVInitializer, through the manifest's InitializationProvider) set up the toolbox.
            DeveloperMode.setOpen(true)
            CacheManager.setAccountInfoModel(AccountInfoModel())
            val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            val row = settings.findViewById<View>(R.id.developerRl)
            assertEquals(View.VISIBLE, row.visibility)
            row.performClick()
            val toDeveloper = shadowOf(app).nextStartedActivity
            assertEquals(DeveloperActivity::class.java.name, toDeveloper.component!!.className)
            val developer = Robolectric.buildActivity(DeveloperActivity::class.java, toDeveloper).setup().get()
            shadowOf(Looper.getMainLooper()).idle()

            val all = views(developer.findViewById(R.id.developerContainer))
            val urlLabel = all.indexOfFirst { it is TextView && it !is EditText && it.text.toString() == "url" }
            val urlField = all.drop(urlLabel).first { it is EditText } as EditText
            assertEquals(TestBackend.server.url(), urlField.text.toString())
            urlField.setText(other.url())
            all.first { it is Button && it.text.toString() == "提交" }.performClick()

            assertEquals(other.url(), WoodpeckerConfig.config.get("url", ""))
            // Kept for the next start, when the toolbox loads its saved values.
            val saved = app.getSharedPreferences("woodpecker", Context.MODE_PRIVATE)
            assertTrue(saved.getBoolean("enabled", false))
            assertEquals(other.url(), saved.getString("param_url", null))

            // The H5 door opens a typed page in the web screen.
            val page = other.url() + "/static/h5/help.html"
            (all.last { it is EditText } as EditText).setText(page)
            all.first { it is Button && it.text.toString() == "打开" }.performClick()
            val toWeb = shadowOf(app).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, toWeb.component!!.className)
            assertEquals(page, toWeb.getStringExtra("url"))
        } finally {
            WoodpeckerConfig.config.put("url", TestBackend.server.url())
            DeveloperMode.setOpen(false)
            other.stop()
        }
    }
}
