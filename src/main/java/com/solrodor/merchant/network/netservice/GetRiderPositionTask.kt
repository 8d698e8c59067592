/*
 * Ties the rider-position parameters to a BaseResponse wrapping GetRiderPositionModel through
 * BaseTaskNew.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.GetRiderPositionModel

class GetRiderPositionTask : BaseTaskNew<GetRiderPositionTaskParams, BaseResponse<GetRiderPositionModel>>()
