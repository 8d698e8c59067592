/*
 * Task that sends OpenStubTaskParams and expects a response wrapping an OpenStubModel.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.OpenStubModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class OpenStubTask: BaseTaskNew<OpenStubTaskParams, BaseResponse<OpenStubModel>>()
