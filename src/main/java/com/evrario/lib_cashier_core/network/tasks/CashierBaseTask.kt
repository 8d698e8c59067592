/*
 * Base for the cashier request tasks, giving each task instance a new CashierCookieJar as its
 * cookie store.
 */
package com.evrario.lib_cashier_core.network.tasks

import com.solrodor.network.BaseTask
import com.evrario.lib_cashier_core.network.cookie.CashierCookieJar
import okhttp3.CookieJar

abstract class CashierBaseTask<S> : BaseTask<S>() {
    override fun createCookieStore(): CookieJar = CashierCookieJar()
}
