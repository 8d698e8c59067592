/*
 * Privilege entry shown as an icon reference plus a message.
 */
package com.solrodor.merchant.model

class PrivilegeModel {
    var icon: String? = null
    var msg: String? = null
}
