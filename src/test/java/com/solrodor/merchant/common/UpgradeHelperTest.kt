package com.solrodor.merchant.common

import android.os.Looper
import com.evrario.upgrade.UpgradeHelper
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class UpgradeHelperTest {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @After
    fun stop() {
        server.stop(0)
    }

    private fun answer(json: String) {
        server.createContext("/upgrade") { exchange ->
            val bytes = json.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        UpgradeHelper.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:${server.address.port}/upgrade")
    }

    private fun check(): Boolean? {
        var result: Boolean? = null
        UpgradeHelper.checkUpgrade(true) { result = it }
        val end = System.currentTimeMillis() + 5000
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result
    }

    @Test
    fun anOfferedVersionIsReported() {
        answer("""{"errno":"0","data":{"version":"9.9.9","full_url":"http://127.0.0.1/app.apk","is_force":0}}""")

        assertEquals(true, check())
        assertEquals("9.9.9", UpgradeHelper.latestUpgrade?.version)
    }

    @Test
    fun anErrorAnswerMeansNoNewVersion() {
        answer("""{"errno":"1","errmsg":"no"}""")

        assertEquals(false, check())
        assertTrue(UpgradeHelper.latestUpgrade == null)
    }
}
