package com.solrodor.merchant.network

import android.os.Looper
import backend.BackendServer
import com.miravio.tools.lib.woodpecker.WoodpeckerConfig
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * The backend stand-in for the network tests: one per Robolectric sandbox, on a free port that the
 * app reads through the Woodpecker keys "url" (NetworkAPIs.BASE_HTTP_URL) and "payUrl" (the cashier's
 * host, set at the app's start). AppStartPlugin starts it before each test's application.
 */
object TestBackend {
    private var port = 0

    init {
        // The stand-in restarts on its port (down); a kept-alive connection to the stopped one would fail a POST.
        System.setProperty("http.keepAlive", "false")
    }

    var server: BackendServer = start()
        private set

    private fun start(): BackendServer = BackendServer(port).start().also {
        port = it.port()
        WoodpeckerConfig.config.put("url", it.url())
        WoodpeckerConfig.config.put("payUrl", it.url())
    }

    /** Stops the stand-in while [block] runs, then starts a fresh one on the same port. */
    fun <T> down(block: () -> T): T {
        server.stop()
        try {
            return block()
        } finally {
            server = start()
        }
    }

    /**
     * Lets the next guarded tap through: the app's double-click guard (common/Utils.kt) keeps one
     * timestamp for the whole app on the server clock, which runs on Robolectric's per-test clock.
     */
    fun freeClickGuard() {
        Class.forName("com.solrodor.merchant.common.UtilsKt").getDeclaredField("lastClickTime")
            .apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
    }

    /** Idles the main looper until [done] holds, as the client's callbacks arrive there. */
    fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("no callback within 30 s")
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
