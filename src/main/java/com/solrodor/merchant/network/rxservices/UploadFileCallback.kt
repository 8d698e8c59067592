package com.solrodor.merchant.network.rxservices

/**
 * Callback for UploadOcrImgTask; AsyncTask invokes every method on the main thread.
 */
interface UploadFileCallback {
    /**
     * 文件上传结束（包括上传成功和上传失败）
     */
    fun onFinish()

    /**
     * 失败
     * @param e 失败的异常
     */
    fun onFail(e: Exception)

    /**
     * 成功
     * @param result 服务端返回结果
     */
    fun onSuccess(result: String)

    /**
     * 上传进度更新
     * @param step 当前上传进度 0到100
     */
    fun onProgress(step: Int)
}
