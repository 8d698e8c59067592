/*
 * Wraps the list of popup ads, which is empty rather than null by default.
 */
package com.solrodor.merchant.model

class AdsInfoModel {
    var ads: List<AdsPopupWindowModel> = ArrayList()
}
