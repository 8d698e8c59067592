/*
 * Pairs the history address list params with a response that wraps AddressHisListModel, and adds
 * no members of its own.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.AddressHisListModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class AddressHisListTask : BaseTaskNew<AddressHisListTaskParams, BaseResponse<AddressHisListModel>>()
