package com.solrodor.merchant.network.netservice

/**
 * @description 上传IMEI
 */

class UploadTaskNew : BaseTaskNew<UploadTaskNewParams, BaseResponse<Any>>()
