/*
 * Holds an optional list of available logistic ids as integers.
 */
package com.solrodor.merchant.model

class AvailableLogisticInfoModel (
    val available_logistic: ArrayList<Int>? = null
)
