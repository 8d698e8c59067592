/*
 * Carries the switch value as a string and names the setpersondirectswitch endpoint.
 */
package com.solrodor.merchant.network.netservice

/**
 *设置开关状态的params
 */
class PersonDirectSwitchTaskParams(var switch_value: String) : BaseRequestData() {
    override val path: String get() = "/na/common/setpersondirectswitch"
}
