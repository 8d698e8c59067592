/*
 * Task querying complaint progress into a ComplaintSpeedModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.ComplaintSpeedModel

/**
 * 功能描述：查询投诉进度
 */
class ComplaintSpeedTask : BaseTaskNew<ComplaintSpeedTaskParams, BaseResponse<ComplaintSpeedModel>>()
{
  /**
   * Returns true whatever the code is.
   */
  override fun dealErrorCode(code: Int): Boolean = true
}
