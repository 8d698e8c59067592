/*
 * Pairs the flash-screen request params with a BaseResponse of FlashImgModel and adds no
 * overrides.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.FlashImgModel

class FlashImgTaskNew : BaseTaskNew<FlashImgTaskNewParams, BaseResponse<FlashImgModel>>() {

}
