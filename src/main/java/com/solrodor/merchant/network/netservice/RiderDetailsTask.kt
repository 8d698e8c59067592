/*
 * Pairs rider detail parameters with a response wrapping RiderInfoModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.RiderInfoModel

class RiderDetailsTask : BaseTaskNew<RiderDetailsParams, BaseResponse<RiderInfoModel>>()
