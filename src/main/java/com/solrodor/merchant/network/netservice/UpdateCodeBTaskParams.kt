/*
 * Carries pickup_code_open and complete_code_open as strings, with the individual setverifycode
 * path.
 */
package com.solrodor.merchant.network.netservice

class UpdateCodeBTaskParams(
    val pickup_code_open: String,
    val complete_code_open: String
) : BaseRequestData() {

    override val path: String get() {
        return "/crm/mobile/individual/setverifycode"
    }
}
