/*
 * Holds an audit record whose status predicates compare verify_status against the companion codes.
 * It implements Serializable.
 */
package com.solrodor.merchant.model

import java.io.Serializable

class VerifyInfo(
    val verify_status_key: Int?,
    val verify_status_name: String?,//审核状态
    val BD_name: String?,//BD姓名
    val BD_phone: String?,//BD联系电话
    val verify_refuse_reason: String?,//驳回原因
    val show_time: String?,//审核开始时间
    val verify_status: Int?
) : Serializable {
    /**
     * Codes 0 to 4 are matched only against verify_status. verify_status_key is never read here.
     */
    companion object {
        const val WAIT_APPLY = 0  //等待申请
        const val VERIFYING = 1 //审核中
        const val VERIFY_SUCCESS = 2 //审核成功
        const val VERIFY_FAIL = 3    //审核失败
        const val USER_CANCEL = 4    //用户取消
    }

    //是否正在审核中
    fun isVerifying(): Boolean {
        // A null status reads as not verifying.
        return verify_status != null && verify_status == VERIFYING
    }

    //是否是审核失败
    fun isFailed(): Boolean {
        return verify_status != null && verify_status == VERIFY_FAIL
    }

    //审核状态是否可以修改
    fun isCanModify(): Boolean {
        // Every status other than 1, null included, allows changes. So a failed (3) or successful
        // (2) record counts as modifiable.
        return !isVerifying()
    }
}
