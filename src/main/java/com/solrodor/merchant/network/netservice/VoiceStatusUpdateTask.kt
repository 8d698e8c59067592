/*
 * A task whose nested Params carries ring_type and ring_status as mutable strings with the
 * setorderremind path; the response is a BaseResponse of Any.
 */
package com.solrodor.merchant.network.netservice

/**
 * @description 更新语音播报状态
 */

class VoiceStatusUpdateTask : BaseTaskNew<VoiceStatusUpdateTask.Params, BaseResponse<Any>>() {

    data class Params(var ring_type: String, var ring_status: String) : BaseRequestData() {
        override val path: String get() {
            return "/crm/mobile/common/setorderremind"

        }

    }

}
