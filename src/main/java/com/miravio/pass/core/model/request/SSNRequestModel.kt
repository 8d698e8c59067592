/*
 * Has no fields; only path() differs, returning /api/ssn.
 */
package com.miravio.pass.core.model.request

class SSNRequestModel(
) : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/ssn"
    }
}
