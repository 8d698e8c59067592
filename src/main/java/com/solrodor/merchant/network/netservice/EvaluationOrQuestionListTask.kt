/*
 * Declares a GET task that sends one order id, tagged as a URL parameter, to the
 * evaluation-or-question list path and expects a BaseResponse wrapping
 * EvaluationAndQuestionListModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.EvaluationAndQuestionListModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class EvaluationOrQuestionListTask : BaseTaskNew<EvaluationOrQuestionListTask.Params, BaseResponse<EvaluationAndQuestionListModel>>() {

    /**
     * Answers true for every error code, whatever its value.
     */
    override fun dealErrorCode(code: Int): Boolean {
        return true
    }

    data class Params(@UrlParam
                      val tcOrderId: String): BaseRequestData() {
        override val path: String get() {
            return "/order/evaluation/getEvaluationOrQuestionList"
        }
    }
}
