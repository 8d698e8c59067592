package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.CanDaoSendOrderModel

/**
 * <pre>
 *     @desc      :  餐道发单
 * </pre>
 */
class CaoDaoSendOrderTask : BaseTaskNew<CaoDaoSendOrderTaskParams, BaseResponse<CanDaoSendOrderModel>>()
