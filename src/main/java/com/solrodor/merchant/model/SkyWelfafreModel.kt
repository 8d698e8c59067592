/*
 * Serializable holder of status, id and URL strings; sky_text and sky_url are non-null and default
 * to empty.
 */
package com.solrodor.merchant.model

import java.io.Serializable

class SkyWelfafreModel : Serializable {

    var status : String? = ""
    var showId : String? = ""
    var takeBackUrl : String?= ""
    var sky_text : String = ""
    var sky_url : String = ""
}
