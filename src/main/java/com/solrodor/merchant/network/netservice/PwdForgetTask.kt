/*
 * Wallet forgot-password task; its response body is typed as Any.
 */
package com.solrodor.merchant.network.netservice

class PwdForgetTask : BaseTaskNew<PwdForgetTaskData, BaseResponse<Any>>()
