package com.evrario.lib.customer_service

/**
 * Holds who the customer-service chat speaks for.
 */
object CustomerServiceManager {
    var userInfo: UserInfo? = null
        private set

    /**
     * Sets the signed-in user the chat shows to the service agent.
     */
    fun updateUserInfo(userInfo: UserInfo) {
        this.userInfo = userInfo
    }
}
