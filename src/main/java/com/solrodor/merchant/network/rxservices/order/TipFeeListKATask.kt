/*
 * Pairs TipFeeListKaData with BaseResponse<TipListModel>, so the order's tip list comes back typed
 * as TipListModel.
 */
package com.solrodor.merchant.network.rxservices.order

import com.solrodor.merchant.model.TipListModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class TipFeeListKATask : BaseTaskNew<TipFeeListKaData, BaseResponse<TipListModel>>()
