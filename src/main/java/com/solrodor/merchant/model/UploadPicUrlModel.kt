/*
 * Wraps one nullable file URL, which is empty unless set.
 */
package com.solrodor.merchant.model

data class UploadPicUrlModel(
        val file_url: String? = ""
)
