/*
 * Wraps the list of cities, which stays null until it is assigned.
 */
package com.solrodor.merchant.model

class CityListModel{
    var city_list:List<CityListItemModel>? = null
}
