/*
 * Base for the merchant tasks, which seeds urlParams with the common request params and supplies a
 * PassCookieJar as the cookie store for every subclass.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.BaseTask
import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.merchant.network.cookie.PassCookieJar
import okhttp3.CookieJar

abstract class MerchantBaseTask<S> : BaseTask<S>() {

    /**
     * Runs before any subclass init block, so subclasses can rely on these entries being present.
     */
    init {
        urlParams.putAll(NetworkAPIs.getCommonParams())
    }

    override fun createCookieStore(): CookieJar {
        return PassCookieJar()
    }
}
