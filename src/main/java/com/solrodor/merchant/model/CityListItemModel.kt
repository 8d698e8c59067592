/*
 * One city entry: its id and name, both empty strings by default.
 */
package com.solrodor.merchant.model

class CityListItemModel{
    var city_id: String? = ""//城市id
    var city_name: String? = ""//城市名称
}
