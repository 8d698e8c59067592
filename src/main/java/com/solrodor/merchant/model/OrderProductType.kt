/*
 * Fixed set of order product kinds, each one a singleton that carries its code as a string in
 * value. Because value is var, reassigning it changes the shared object for every user.
 */
package com.solrodor.merchant.model

sealed class OrderProductType(var value: String) {
    object JINGJI : OrderProductType("0")
    object SHIXIAODOWNJINGJI : OrderProductType("1")
    object SHIXIAO : OrderProductType("2")
    object PINPAIDOWNJINGJI : OrderProductType("3")
    object PINPAI : OrderProductType("4")
    object TEHUI : OrderProductType("2097152")
    object ZUNXIANGDOWNTEHUI : OrderProductType("15")
    object ZUNXIANG : OrderProductType("4194304")
    object PAOTUI : OrderProductType("32768")
}
