/*
 * OCR upload reply; errno defaults to 0, and result defaults to a new OCRPhotoResultModel.
 */
package com.solrodor.merchant.model

data class UploadOcrImgModel(
        val errno: Int = 0,
        val errmsg: String = "",
        val result: OCRPhotoResultModel? = OCRPhotoResultModel(),
        val servertime: String = ""
)
