/*
 * Holds a single nullable send_result code that starts at 0.
 */
package com.solrodor.merchant.model

class OpenStubModel {
    var send_result: Int? = 0
}
