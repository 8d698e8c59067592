/*
 * Pairs a ProductTypeCode with the logistic details that belong to it.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.ProductType.ProductTypeCode

data class LogisticInfoModel(
        var type: ProductTypeCode,
        var model: LogisticTypeInfoModel
)
