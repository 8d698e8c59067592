/*
 * Pairs each audit state with a display name and a numeric code; only the code is exposed.
 */
package com.solrodor.merchant.usercenter

/**
 * 审核状态;0-未提交;10-审核中;20-审核通过;30-审核失败;40-已冻结
 */
enum class AuditStatus(private val statusName: String, private val status: Int) {
    NOT_SUBMITTED("未提交", 0),
    IN_AUDIT("审核中", 10),
    AUDIT_SUC("审核通过", 20),
    AUDIT_FAIL("审核失败", 30),
    AUDIT_FROZON("已冻结", 40);

    fun getStatus() = status
}
