/*
 * Binds any PrePublishOrderInfoData request to a BaseResponse carrying PublishPriceInfoModel,
 * through BaseTaskNew.
 */
package com.solrodor.merchant.network.tasks.publishorder

import com.solrodor.merchant.model.PublishPriceInfoModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class PrePublishOrderInfoTask : BaseTaskNew<PrePublishOrderInfoData, BaseResponse<PublishPriceInfoModel>>() {

}
