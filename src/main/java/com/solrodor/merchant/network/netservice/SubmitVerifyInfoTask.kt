/*
 * Pairs verify-info parameters with a response wrapping SubmitVerifyInfoData.
 */
package com.solrodor.merchant.network.netservice

class SubmitVerifyInfoTask : BaseTaskNew<SubmitVerifyInfoTaskParams, BaseResponse<SubmitVerifyInfoData>>()
