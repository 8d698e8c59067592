/*
 * Holds the business license and health permit string lists for registration.
 */
package com.solrodor.merchant.model

import java.io.Serializable

class BusinessRegisterInfo(
    var business_license: ArrayList<String>? = null,
    var health_permits: ArrayList<String>? = null,
    ): Serializable
