/*
 * Picture URL tagged with an integer type, defaulting to empty and 0.
 */
package com.solrodor.merchant.model

class PicComprehensiveModel {
    var picUrl: String? = ""
    var picType: Int? = 0
}
