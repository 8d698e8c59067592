/*
 * Holds an order price and user money, both as non-null strings.
 */
package com.solrodor.merchant.model

data class KAOrderDetail(var order_price: String, var user_money: String)
