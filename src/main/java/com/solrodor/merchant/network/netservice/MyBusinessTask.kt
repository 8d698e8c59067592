/*
 * Pairs MyBusinessTaskParams with a BaseResponse wrapping a MyBusinessModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.MyBusinessModel

class MyBusinessTask : BaseTaskNew<MyBusinessTaskParams, BaseResponse<MyBusinessModel>>()
