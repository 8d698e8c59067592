/*
 * Sealed request base, so its subclasses must be declared in this package and module.
 */
package com.solrodor.merchant.network.tasks.publishorder

import com.solrodor.merchant.network.netservice.BaseRequestData

sealed class CreateOrderData : BaseRequestData() {
}
