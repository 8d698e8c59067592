/*
 * Forms a region tree where each node keeps its child regions in children.
 */
package com.solrodor.merchant.model

class ProvinceCityAreaModel {

    var id: String = ""

    var type: String = ""

    var typename: String = ""

    var name: String = ""

    var level: Int = -1

    var children: MutableList<ProvinceCityAreaModel> = mutableListOf()
}
