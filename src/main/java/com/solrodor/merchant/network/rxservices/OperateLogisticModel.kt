/*
 * Mutable holder for a switch result and a failure reason, both nullable and null by default.
 */
package com.solrodor.merchant.network.rxservices

data class OperateLogisticModel(
        var switch_result: String? = null ,
        var fail_reason:String? = null
)
