/*
 * Request data with no fields; its path getter returns the msgcenter unreadcount path.
 */
package com.solrodor.merchant.network.netservice

class UnreadCountTaskParams : BaseRequestData() {
    override val path: String get() {
        return "/na/msgcenter/unreadcount"
    }
}
