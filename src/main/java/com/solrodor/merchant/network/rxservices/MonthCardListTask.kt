/*
 * Task that fetches a page of month cards as a wrapped MonthCardListModel, driven by
 * MonthCardListTaskParams.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.MonthCardListModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class MonthCardListTask: BaseTaskNew<MonthCardListTaskParams, BaseResponse<MonthCardListModel>>()
