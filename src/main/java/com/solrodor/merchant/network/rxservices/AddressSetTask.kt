/*
 * Pairs the set-default address params with a response whose payload is a Boolean.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class AddressSetTask : BaseTaskNew<AddressSetTaskParams, BaseResponse<Boolean>>()
