/*
 * Task for the related search, with a response that wraps RelateSearchListModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.RelateSearchListModel

class RelateSearchTask : BaseTaskNew<RelateSearchTaskParams, BaseResponse<RelateSearchListModel>>()
