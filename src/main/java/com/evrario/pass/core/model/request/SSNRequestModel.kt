/*
 * Request with no fields of its own that targets the /api/ssn path.
 */
package com.evrario.pass.core.model.request

class SSNRequestModel : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/ssn"
    }
}
