/*
 * Task that blocks a rider and returns RiderInfoModel; its dealErrorCode override answers true for
 * 310001 alone.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.RiderInfoModel

//屏蔽骑手
class BlockRiderTask : BaseTaskNew<BlockRiderParams, BaseResponse<RiderInfoModel>>() {

    // 错误码 310001 由调用方自行处理
    override fun dealErrorCode(code: Int): Boolean {
        return code == 310001
    }

}
