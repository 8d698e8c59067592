/*
 * Carries the nullable picture address nested inside DefaultUrlModel's data field.
 */
package com.evrario.lib.nxdesign.imguploader

import androidx.annotation.Keep

@Keep
data class PicUrlModel(
    @Keep
    val pic_url: String?
)
