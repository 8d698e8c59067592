/*
 * Declares the modify-order task, which takes `ModifyOrderInfoTaskParams` and returns
 * `BaseResponse<ModifyOrderInfoModel>`.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.ModifyOrderInfoModel

class ModifyOrderInfoTask : BaseTaskNew<ModifyOrderInfoTaskParams, BaseResponse<ModifyOrderInfoModel>>()
