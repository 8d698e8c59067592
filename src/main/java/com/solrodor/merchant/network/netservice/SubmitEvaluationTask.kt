/*
 * Submits evaluation text for one order, with a response body typed as Any.
 */
package com.solrodor.merchant.network.netservice

class SubmitEvaluationTask : BaseTaskNew<SubmitEvaluationTask.Params, BaseResponse<Any>>() {
    /**
     * All three fields are non-null strings.
     */
    data class Params(
            val type: String,
            val evaluation_content: String,
            val tc_order_id: String
    ) : BaseRequestData() {
        override val path: String get() {
            return "/basic/evaluation/submitevaluation"
        }
    }
}
