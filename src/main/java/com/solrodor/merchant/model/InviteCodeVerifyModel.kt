/*
 * Carries an invite code check result: a validity flag and a description of why the code is
 * invalid.
 */
package com.solrodor.merchant.model

class InviteCodeVerifyModel {
    var is_validity: Boolean? = false
    var invalid_desc: String ? = ""
}
