/*
 * Pairs PayChannelKAParams with a BaseResponse that wraps PayChannelInfoModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.PayChannelInfoModel

class PayChannelTaskKA : BaseTaskNew<PayChannelKAParams, BaseResponse<
        PayChannelInfoModel
        >>()
