/*
 * Logout request with no fields of its own; it only supplies the /api/logout path.
 */
package com.evrario.pass.core.model.request

class LogoutRequestModel : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/logout"
    }
}
