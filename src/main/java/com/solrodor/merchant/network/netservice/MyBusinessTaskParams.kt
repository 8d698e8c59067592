/*
 * A business-information query with no fields, built on BaseJsonRequestData rather than
 * BaseRequestData.
 */
package com.solrodor.merchant.network.netservice

/**
 * @desc  获取我的业务信息
 */

class MyBusinessTaskParams : BaseJsonRequestData() {
    override val path: String get() = "/user/business/queryBusinessInformation"
}
