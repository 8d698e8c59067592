/*
 * Device auth result: can_device_auth defaults to -1, and a reason text comes with it.
 */
package com.solrodor.merchant.model

class FreePwdInfoModel {
    var can_device_auth: Int? = -1
    var no_auth_reason: String? = ""
}
