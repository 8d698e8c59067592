/*
 * Parameterless request whose sole role is to target /user/business/out.
 */
package com.solrodor.merchant.network.netservice

class CancelBusinessBindTaskParams() : BaseJsonRequestData() {
    override val path: String get() = "/user/business/out"
}
