/*
 * Event posted through MessageManager: a Type, plus text that defaults to empty and a payload that
 * defaults to a new Any().
 */
package com.solrodor.merchant.common

import androidx.annotation.Keep

class Message(var type: Type, var message: String = "", var what: Any = Any()) {
    @Keep
    enum class Type {
        CLOSE_TOP, CLOSE, FORCE_UPDATE, ABNORMAL_ORDER, JUMP_ABNORMAL_ORDER, CLOSE_WALLET_CHARGE_CARD_CHOOSE
    }
}
