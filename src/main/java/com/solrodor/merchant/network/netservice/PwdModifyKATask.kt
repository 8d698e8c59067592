/*
 * Password-modify task taking PwdModifyTaskKaData and returning a Boolean response.
 */
package com.solrodor.merchant.network.netservice

class PwdModifyKATask : BaseTaskNew<PwdModifyTaskKaData, BaseResponse<Boolean>>()
