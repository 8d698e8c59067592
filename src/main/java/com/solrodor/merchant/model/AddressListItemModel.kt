/*
 * An address record that implements Serializable, so it can be written whole with Java
 * serialization. Every field is nullable and has a default value.
 */
package com.solrodor.merchant.model

import java.io.Serializable

class AddressListItemModel: Serializable {
    var shop_id:String? = ""
    var shop_name: String? = ""
    var address_id: String? = ""
    var provinceName: String? = ""
    var city_name: String? = ""
    var districtName: String? = ""
    var contacts_name: String? = ""
    var contacts_phone: String? = ""
    var house_number: String? = ""
    /**
     * -1.0 marks coordinates that are not set, and both fields are also nullable, so callers must
     * handle both null and -1.0.
     */
    var longitude: Double? = -1.0
    var latitude: Double? = -1.0
    var address: String ? = ""
    var address_province_name: String? = ""
    var address_city_name: String? = ""
    var address_district_name: String? = ""
    var concacts_ext_num: String? = ""
    var house_nu: String? = ""
    var is_default: Int? = 0
    var snippet: String? = ""
}
