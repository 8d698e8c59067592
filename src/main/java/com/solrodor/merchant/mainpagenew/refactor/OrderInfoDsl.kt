package com.solrodor.merchant.mainpagenew.refactor

/**
 * Describes the sections of a PublishOrderInfoView; build() runs after the description block.
 */
open class OrderInfoDsl {
    open fun build() {}
}
