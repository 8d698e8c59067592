/*
 * Holds an ad payload: a show flag that defaults to 0, and an optional detail.
 */
package com.solrodor.merchant.model

class DynamicAdmodel {
    var is_show: Int = 0
    var message_detail: DynamicAdModelDetail? = null
}
