package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.ComplaintRecordModel

// 投诉记录列表
class ComplaintRecordListTask :
   BaseTaskNew<ComplaintRecordListTaskParams, BaseResponse<ComplaintRecordModel>>()
