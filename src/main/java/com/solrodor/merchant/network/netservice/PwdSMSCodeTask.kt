/*
 * Task typed on the open PwdSMSCodeTaskData base, with responses wrapping SMSCodeModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.SMSCodeModel

class PwdSMSCodeTask : BaseTaskNew<PwdSMSCodeTaskData, BaseResponse<SMSCodeModel>>()
