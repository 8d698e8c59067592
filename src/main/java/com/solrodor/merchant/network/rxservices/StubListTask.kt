/*
 * Binds StubListTaskParams as the request to a BaseResponse whose payload is a StubListModel.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.StubListModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class StubListTask : BaseTaskNew<StubListTaskParams, BaseResponse<StubListModel>>()
