/*
 * Copies the resultStatus, result and memo entries out of a raw string map. Keys that do not match
 * are ignored, and a missing key leaves its field null.
 */
package com.solrodor.merchant.model

import android.text.TextUtils

class AliPayResultModel(rawResult: Map<String, String>) {

    var resultStatus: String? = null
    var result: String? = null
    var memo: String? = null

    init {
        // TextUtils.equals needs an exact match, so keys with different casing are skipped.
        for (key in rawResult.keys) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult[key]
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult[key]
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult[key]
            }
        }
    }

}
