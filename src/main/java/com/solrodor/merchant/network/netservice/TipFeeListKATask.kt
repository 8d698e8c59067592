/*
 * Pairs TipFeeListKaData requests with TipListModel responses, adding no overrides.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.TipListModel

class TipFeeListKATask : BaseTaskNew<TipFeeListKaData, BaseResponse<TipListModel>>()
