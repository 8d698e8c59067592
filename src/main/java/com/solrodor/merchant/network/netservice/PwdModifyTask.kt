/*
 * Wallet password-reset task with PwdModifyTaskData; response body typed as Any.
 */
package com.solrodor.merchant.network.netservice

class PwdModifyTask : BaseTaskNew<PwdModifyTaskData, BaseResponse<Any>>()
