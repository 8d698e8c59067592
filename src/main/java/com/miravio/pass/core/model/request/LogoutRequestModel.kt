/*
 * Has no fields of its own, so only the common parameters are sent.
 */
package com.miravio.pass.core.model.request

class LogoutRequestModel: AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/logout"
    }
}
