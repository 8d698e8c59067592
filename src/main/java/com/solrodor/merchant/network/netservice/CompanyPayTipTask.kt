/*
 * Task that sends a wallet tip payment for an order as a JSON request.
 */
package com.solrodor.merchant.network.netservice

/**
 * 钱包支付小费
 */
class CompanyPayTipTask : BaseTaskNew<CompanyPayTipTask.Params, BaseResponse<Any>>() {

  /**
   * Only tc_order_id and tip_money are required; the other fields have defaults.
   */
  data class Params(
      val user_order_id: String? = null,
      val tc_order_id: String,
      val tip_money: Int,
      val platform: String = "app",
  ) : BaseJsonRequestData() {

    override val path: String
      get() = "/basic/order/walletpaytip"
  }
}
