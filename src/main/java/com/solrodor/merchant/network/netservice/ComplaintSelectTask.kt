package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.ComplaintMenuModel

//投诉标签
class ComplaintSelectTask : BaseTaskNew<ComplaintSelectTaskParms, BaseResponse<ComplaintMenuModel>>()
