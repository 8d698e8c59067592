package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.PublishInfoModel

/**
 * Pairs the CpublishInfoTaskData request with a PublishInfoModel response; all request and parsing work
 * comes from BaseTaskNew.
 */
class CpublishInfoTask : BaseTaskNew<CpublishInfoTaskData, BaseResponse<PublishInfoModel>>()
