package com.solrodor.merchant.passport

object PassportHelper {

    fun logout() {
        PassportManager.logout()
    }

    /**
     * Without a passport token the user is sent to the login page.
     */
    fun checkLoginState() {
        if (!PassportManager.isLoggedIn()) {
            PassportManager.toLogin()
        }
    }
}
