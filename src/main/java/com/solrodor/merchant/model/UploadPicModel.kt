/*
 * Picture upload reply; errno defaults to 0, and result defaults to a new UploadPicUrlModel.
 */
package com.solrodor.merchant.model

data class UploadPicModel(
        val errno: Int = 0,
        val errmsg: String = "",
        val result: UploadPicUrlModel? = UploadPicUrlModel(),
        val servertime: String = ""
)
