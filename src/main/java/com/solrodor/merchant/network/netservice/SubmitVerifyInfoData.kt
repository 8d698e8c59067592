/*
 * Response data for verify-info submission, holding a possibly null shop_id.
 */
package com.solrodor.merchant.network.netservice

data class SubmitVerifyInfoData(
        val shop_id: Long?
)
