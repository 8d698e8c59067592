package com.solrodor.merchant.common

import android.content.ContentProvider
import android.net.Uri
import com.miravio.tool.logstatistictool.LogStatistic
import com.miravio.tool.logstatistictool.LogStatisticTool
import com.miravio.tool.logstatistictool.config.LogMode
import com.miravio.tool.logstatistictool.config.LogStatisticConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LogStatisticTest {

    @Suppress("UNCHECKED_CAST")
    @Test
    fun trackedEventsLandInTheEventStore() {
        val app = RuntimeEnvironment.getApplication()
        val authority = "${app.packageName}.LSContentProvider"
        val providerClass = Class.forName("com.miravio.tool.logstatistictool.database.LSContentProvider") as Class<ContentProvider>
        Robolectric.buildContentProvider(providerClass).create(authority)
        var userId = "u1"
        LogStatisticTool.init(app, LogStatisticConfig("cuid-1", "app-1", { userId }, LogMode.Default))

        assertTrue(LogStatistic.instance.track("login", mutableMapOf("role_type" to "1")))
        userId = "u2"
        assertTrue(LogStatistic.instance.track("logout", mutableMapOf()))

        val rows = mutableListOf<JSONObject>()
        app.contentResolver.query(Uri.parse("content://$authority/events"), null, null, null, "_id")!!.use { c ->
            while (c.moveToNext()) rows.add(JSONObject(c.getString(c.getColumnIndexOrThrow("data"))))
        }
        assertEquals(listOf("login", "logout"), rows.map { it.getString("event") })
        assertEquals(listOf("u1", "u2"), rows.map { it.getString("user_id") })
        assertEquals("1", rows[0].getJSONObject("params").getString("role_type"))
    }
}
