/*
 * Sealed base for price-quote requests; subclasses must share its package and module.
 */
package com.solrodor.merchant.network.tasks.publishorder

import com.solrodor.merchant.network.netservice.BaseRequestData

sealed class PrePublishOrderInfoData: BaseRequestData()
