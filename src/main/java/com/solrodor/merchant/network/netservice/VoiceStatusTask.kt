/*
 * A task whose nested Params has no fields and supplies the getorderremind path; the response is
 * typed as a BaseResponse of VoiceStatusModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.VoiceStatusModel

/**
 * @description 获取语音播报的状态
 */

class VoiceStatusTask :
    BaseTaskNew<VoiceStatusTask.Params, BaseResponse<VoiceStatusModel>>() {

    class Params : BaseRequestData() {
        override val path: String get() {
            return "/crm/mobile/common/getorderremind"
        }
    }
}
