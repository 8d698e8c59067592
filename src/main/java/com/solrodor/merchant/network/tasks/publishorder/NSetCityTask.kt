/*
 * Task pairing NSetCityTaskData requests with a BaseResponse whose payload is typed Any.
 */
package com.solrodor.merchant.network.tasks.publishorder

import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class NSetCityTask: BaseTaskNew<NSetCityTaskData, BaseResponse<Any>>() {
}
