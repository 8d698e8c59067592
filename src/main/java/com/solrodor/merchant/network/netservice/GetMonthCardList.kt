/*
 * Month-card list task. Its params extend BaseJsonRequestData rather than BaseRequestData and
 * carry one optional listType, which is null by default.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.NewMonthCardListModel

/**
 * 月租卡
 */
class GetMonthCardList : BaseTaskNew<GetMonthCardList.Params, BaseResponse<NewMonthCardListModel>>() {
    data class Params(
            val listType: Int? = null
    ) : BaseJsonRequestData() {
        override val path: String get() =  "/account/card/getMonthCardList"
    }
}
