/*
 * Task that adds nothing to BaseTaskNew, with responses typed as Any.
 */
package com.solrodor.merchant.network.netservice

class RiderBlockCancelTask : BaseTaskNew<RiderBlockCancelParams, BaseResponse<Any>>() {
}
