/*
 * Result of an address range check; it defaults to 1 with an empty reason.
 */
package com.solrodor.merchant.model

class AddressOutRangeModel{
    var address_check_result: Int? = 1
    var fail_reason : String? = ""
}
