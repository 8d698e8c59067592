/*
 * Request for a remote picture that is addressed by a full URL rather than by a path.
 */
package com.evrario.pass.core.model.request

import com.evrario.pass.core.annotation.EnumParamType
import com.evrario.pass.core.annotation.PassParam

/**
 * Only token is annotated, as a query parameter; url carries no PassParam mark.
 */
class RemotePicBitmapRequestModel(
    val url: String,
    @PassParam(paramType = EnumParamType.QUERY)
    val token: String) : AbsBaseRequestModel() {

    /**
     * Left empty because requestUrl returns url directly.
     */
    override fun path(): String {
        return ""
    }

    override fun requestUrl(): String {
        return url
    }

}
