/*
 * Copies the resultStatus, result and memo entries of a raw result map into nullable fields; other
 * keys are ignored, and an absent key leaves its field null.
 */
package com.evrario.lib_cashier_core.model

import android.text.TextUtils

/**
 * 支付宝原始回调 model
 */
class AliPayResultModel(rawResult: Map<String, String>) {
    var resultStatus: String? = null
    var result: String? = null
    var memo: String? = null

    init {
        // Keys match only on exact, case-sensitive text, and a map holds each key once, so no
        // field is set twice.
        for (key in rawResult.keys) {
            if (TextUtils.equals(
                    key, "resultStatus"
                )
            ) {
                resultStatus = rawResult[key]
            } else if (TextUtils.equals(
                    key, "result"
                )
            ) {
                result = rawResult[key]
            } else if (TextUtils.equals(
                    key, "memo"
                )
            ) {
                memo = rawResult[key]
            }
        }
    }
}
