package com.solrodor.merchant.network.netservice

/**
 * 撤回审核申请
 */

class CancelVerifyTask: BaseTaskNew<CancelVerifyTaskParams, BaseResponse<SubmitVerifyInfoData>>()
