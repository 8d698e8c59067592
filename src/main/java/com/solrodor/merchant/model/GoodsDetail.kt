/*
 * Holds one product's name, quantity and price; it has no constructor parameters, so values are
 * defaults unless set reflectively.
 */
package com.solrodor.merchant.model

import java.io.Serializable

class GoodsDetail : Serializable {

  val product_name: String? = ""
  val product_num: Int? = 0
  val product_price: String? = ""
}
