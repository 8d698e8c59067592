package com.solrodor.merchant.utils

/**
 * Checks, before a view that reads app-wide state (server time, account) is built, that the
 * application has been created.
 */
object InitChecker {

    @JvmStatic
    fun check() {
        val app = try {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null)
        } catch (e: Exception) {
            null
        }
        check(app != null) { "the application is not initialized yet" }
    }
}
