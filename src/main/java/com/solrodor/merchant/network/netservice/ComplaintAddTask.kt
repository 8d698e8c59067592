package com.solrodor.merchant.network.netservice

import com.miravio.push.core.modle.BaseModel

// 投诉提交
class ComplaintAddTask : BaseTaskNew<ComplaintAddTaskParms, BaseResponse<BaseModel>>()
