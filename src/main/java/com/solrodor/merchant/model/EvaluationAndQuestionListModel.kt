/*
 * Immutable result that bundles questions, rider info, evaluation entries and flags; only
 * filebagEvaluation, st and lid have no default, so every caller must pass them.
 */
package com.solrodor.merchant.model

data class EvaluationAndQuestionListModel(
    val questionList: List<QuestionListModel>? = null,
    val riderBasicInfo: RiderBasicInfoModel? = null,
    val riderEvaluationInfo: RiderEvaluationInfoModel? = null,
    val filebagEvaluation: String?,
    val evaluationList: List<EvaluationListModel>? = null,
    val st: String?,
    val is_degrade: Boolean? = false,
    val lid: String?
)
