/*
 * Serializable mutable holder for a name, phone, address parts, extra text, an OCR-order flag and
 * coordinates, each with a default value.
 */
package com.solrodor.merchant.ocrtoorder

import java.io.Serializable

class ReceiveBackModel: Serializable{
    var name: String = ""
    var phone: String = ""
    var addr: String = ""
    var addrDetail: String = ""
    var ext: String = ""
    var isOrderFromOcr: Boolean = false
    var lat: Double = -1.0
    var lng: Double = -1.0
}
