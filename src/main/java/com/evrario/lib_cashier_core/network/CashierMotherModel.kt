/*
 * Generic response envelope: a typed result plus errno, errmsg and server_time.
 */
package com.evrario.lib_cashier_core.network

class CashierMotherModel<T> {
    var result: T? = null
    var errno = -1
    var errmsg: String? = ""
    var server_time: String? = ""
}
