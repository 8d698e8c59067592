/*
 * Task type that pairs scan-pay confirmation parameters with a BaseModel response.
 */
package com.solrodor.merchant.network.netservice

import com.miravio.push.core.modle.BaseModel

class ConfirmScanPayTask: BaseTaskNew<ConfirmScanPayTaskParams, BaseResponse<BaseModel>>() {
}
