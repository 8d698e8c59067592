/*
 * Sealed base for shop-info requests, extended by KAPublishOrderInfoTaskData in this package.
 */
package com.solrodor.merchant.network.tasks.publishorder

import com.solrodor.merchant.network.netservice.BaseRequestData

sealed class PublishOrderInfoData: BaseRequestData()
