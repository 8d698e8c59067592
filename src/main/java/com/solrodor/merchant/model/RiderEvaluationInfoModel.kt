/*
 * Carries a rider's evaluation status, reminder text, tag list and identity, all read-only and
 * nullable.
 */
package com.solrodor.merchant.model

class RiderEvaluationInfoModel(
    val evaluationStatus: String?,
    val riderRemind: String?,
    val logTag: List<String>?,
    val riderId: String?,
    val riderName: String?
)
