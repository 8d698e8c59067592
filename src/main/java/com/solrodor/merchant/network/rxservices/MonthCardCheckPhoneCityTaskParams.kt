/*
 * Request parameters that check a month card's binding against a phone number and a city name.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

data class MonthCardCheckPhoneCityTaskParams(val card_code:String
                                       ,val send_phone: String
                                       ,val city_name: String): BaseRequestData(){
    /**
     * The getter returns the same constant on every read, whatever the field values are.
     */
    override val path: String get() {
        return "/crm/mobile/monthcard/checkmonthcardbind"
    }
}
