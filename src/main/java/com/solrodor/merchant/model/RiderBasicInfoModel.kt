package com.solrodor.merchant.model

/**
 * 骑手基础信息数据结构
 */
class RiderBasicInfoModel(
    val riderId: String?,
    val riderName: String?,
    val riderPhone: String?,
    val riderLevel: String?,
    val avgScore: String?
)
