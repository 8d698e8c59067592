/*
 * Binds blocked-rider list parameters to a response wrapping RiderBlockListModel.
 */
package com.solrodor.merchant.network.netservice

class RiderBlockListTask : BaseTaskNew<RiderBlockListParams, BaseResponse<RiderBlockListModel>>()
