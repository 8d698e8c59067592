/*
 * Pairs PayChannelCParams with a BaseResponse that wraps PayChannelInfoModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.PayChannelInfoModel

class PayChannelTaskC : BaseTaskNew<PayChannelCParams, BaseResponse<
        PayChannelInfoModel
        >>()
