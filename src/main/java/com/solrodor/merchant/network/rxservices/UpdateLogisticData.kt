/*
 * Request data for switching logistics: an operate type, plus from and to logistic types that
 * default to empty strings.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

import kotlin.annotation.AnnotationRetention

data class UpdateLogisticData(
        val operate_type: String,
        val from_logistic_type: String = "",
        val to_logistic_type: String = "") : BaseRequestData() {
    override val path: String get() {
        return "/crm/mobile/individual/switchlogistic"
    }

    /**
     * SOURCE retention drops this annotation after compilation, so it only documents the allowed
     * operate_type values.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class OperateType {
        companion object {
            const val OPEN = "open"
            const val CANCEL = "cancel"
            const val UNDO = "undo"
        }
    }
}
