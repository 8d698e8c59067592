/*
 * A task typed on UpdateCodeBTaskParams that expects a BaseResponse wrapping a Boolean.
 */
package com.solrodor.merchant.network.netservice

class UpdateCodeBTask : BaseTaskNew<UpdateCodeBTaskParams, BaseResponse<Boolean>>() {}
