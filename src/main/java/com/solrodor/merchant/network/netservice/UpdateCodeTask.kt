package com.solrodor.merchant.network.netservice

/**
 * 更新B/C端取/送餐码接口
 */
class UpdateCodeTask : BaseTaskNew<UpdateCodeTaskParams, BaseResponse<Boolean>>() {

}
