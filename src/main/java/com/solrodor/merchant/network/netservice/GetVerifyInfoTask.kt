/*
 * Runs the verify-info request and reads the reply as BaseResponse of IndividualRegisterInfoModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.IndividualRegisterInfoModel

class GetVerifyInfoTask : BaseTaskNew<GetVerifyInfoTaskParams, BaseResponse<IndividualRegisterInfoModel>>()
