package com.solrodor.merchant.model

/**
 * The constant names are lowercase, so name() and valueOf() use these exact spellings.
 */
enum class CreateOrderGoodsSizeType{
    normal,//小件
    heighten//长宽高
}
