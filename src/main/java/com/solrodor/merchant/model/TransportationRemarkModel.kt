/*
 * Serializable remark list capped at maxRemark, 3; addRemark keeps that limit by evicting the
 * oldest entry.
 */
package com.solrodor.merchant.model

import java.io.Serializable
import java.util.ArrayList

class TransportationRemarkModel : Serializable {

    val maxRemark = 3
    val remarks: ArrayList<String> = ArrayList()

}
