/*
 * Task type that pairs config parameters with an EnterpriseConfigModel response.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.EnterpriseConfigModel

class EnterpriseConfigTask :
    BaseTaskNew<EnterpriseConfigTaskParams, BaseResponse<EnterpriseConfigModel>>()
