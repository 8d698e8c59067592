package com.solrodor.merchant.network.netservice

/**
 * <pre>
 *     @desc      : 餐道-修改下单方式
 * </pre>
 */
data class CanDaoUpdateSubmitTaskParams(
 val submit_way: Int? = 1	// 默认为1
) : BaseRequestData(){
     /**
      * submit_way is nullable and defaults to 1 when the caller omits it.
      */
     override val path: String get() ="/na/common/updatesubmitway"



}
