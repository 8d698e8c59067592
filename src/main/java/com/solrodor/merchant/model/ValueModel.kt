/*
 * Fixed key, title and two URLs, plus a mutable confirm flag that starts false.
 */
package com.solrodor.merchant.model

class ValueModel(val key: String?, val title: String?, val unconfirmedUrl: String?, val confirmedUrl: String?) {
    var isConfirm = false

}
