/*
 * Binds PublishOrderInfoData requests to BaseResponse replies typed as PublishInfoModel, through
 * BaseTaskNew.
 */
package com.solrodor.merchant.network.tasks.publishorder

import com.solrodor.merchant.model.PublishInfoModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class PublishOrderInfoTask : BaseTaskNew<PublishOrderInfoData, BaseResponse<PublishInfoModel>>() {

}
