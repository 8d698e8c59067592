/*
 * Declares no parameters; path() alone points it at /api/unregister.
 */
package com.miravio.pass.core.model.request

class UnregisterRequestModel(
) : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/unregister"
    }
}
