/*
 * Pairs EnterpriseSubmitTaskParams with a response that carries a String payload; the class body
 * is empty.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class EnterpriseSubmitTask : BaseTaskNew<EnterpriseSubmitTaskParams, BaseResponse<String>>() {}
