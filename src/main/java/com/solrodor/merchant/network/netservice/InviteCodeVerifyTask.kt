/*
 * Runs the invite-code check and reads the reply as BaseResponse of InviteCodeVerifyModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.InviteCodeVerifyModel

class InviteCodeVerifyTask : BaseTaskNew<InviteCodeVerifyTaskParams, BaseResponse<InviteCodeVerifyModel>>()
