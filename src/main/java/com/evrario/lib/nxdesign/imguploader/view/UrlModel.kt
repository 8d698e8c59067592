/*
 * Interface for one url string that @Keep preserves through code shrinking.
 */
package com.evrario.lib.nxdesign.imguploader.view

import androidx.annotation.Keep

@Keep
interface UrlModel {
    @get:Keep
    val url: String
}
