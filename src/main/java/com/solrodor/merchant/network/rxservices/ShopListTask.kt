/*
 * Binds ShopListTaskParams as the request to a BaseResponse carrying a ShopSelectListModel
 * payload.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.ShopSelectListModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class ShopListTask : BaseTaskNew<ShopListTaskParams, BaseResponse<ShopSelectListModel>>()
