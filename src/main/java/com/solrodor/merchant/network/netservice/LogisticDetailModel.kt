/*
 * Holds a mutable list of LogisticTypeInfoModel that is empty until it is filled.
 */
package com.solrodor.merchant.network.netservice

class LogisticDetailModel {
    var result = mutableListOf<LogisticTypeInfoModel>()
}
