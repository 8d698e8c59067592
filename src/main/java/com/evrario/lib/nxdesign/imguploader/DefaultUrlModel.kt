/*
 * Holds a parsed upload response with errno, errmsg and a nested picture, exposing that picture's
 * address as the UrlModel url.
 */
package com.evrario.lib.nxdesign.imguploader

import androidx.annotation.Keep

import com.evrario.lib.nxdesign.imguploader.view.UrlModel

@Keep
data class DefaultUrlModel(
    @Keep
    val errno: String?,

    @Keep
    val errmsg: String?,

    @Keep
    val data: PicUrlModel?
) : UrlModel {
    override val url: String
        get() {
            // Yields an empty string when data or pic_url is null.
            return data?.pic_url ?: ""
        }
}
