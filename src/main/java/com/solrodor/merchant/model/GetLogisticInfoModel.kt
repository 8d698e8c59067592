/*
 * Wraps an optional list of logistic register entries.
 */
package com.solrodor.merchant.model

class GetLogisticInfoModel(
        val logistic_list: ArrayList<LogisticRegisterInfo>?
)
