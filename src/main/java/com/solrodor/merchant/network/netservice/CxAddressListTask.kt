/*
 * Task type that pairs address-list parameters with a CxAddressModel response.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.CxAddressModel

class CxAddressListTask : BaseTaskNew<CxAddressListTaskParams, BaseResponse<CxAddressModel>>()
