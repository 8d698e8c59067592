/*
 * Groups address details into two lists that stay null until assigned.
 */
package com.solrodor.merchant.model

class CxAddressModel {

    //寄件
    open var incity: MutableList<CxAddressDetailModel>? = null

    //收件
    open var outcity: MutableList<CxAddressDetailModel>? = null
}
