package com.solrodor.merchant.ProductType

/**
 * The logistic product types a shop can open, by the server's `logisticType` code.
 */
sealed class ProductTypeCode(val code: String) {
    object DefaultProductType : ProductTypeCode("1")
    object SecondProductType : ProductTypeCode("2")
    object ThirdProductType : ProductTypeCode("2097152")
    object FourthProductType : ProductTypeCode("4")
    object FifthProductType : ProductTypeCode("4194304")
}
