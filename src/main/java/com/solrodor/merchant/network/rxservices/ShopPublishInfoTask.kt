/*
 * Binds ShopPublishInfoTaskParams as the request to a BaseResponse whose payload is a
 * PublishInfoModel.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.PublishInfoModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class ShopPublishInfoTask : BaseTaskNew<ShopPublishInfoTaskParams, BaseResponse<PublishInfoModel>>()
