/*
 * Builds the protocol-agreement request, marking the answer that matches the protocol type.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.publishorder.ProtocolType

/**
 * type is read only in init and not stored.
 */
class ProtocolAgreeTaskParams(type: ProtocolType, val privacy_answer_time: String = "") : BaseRequestData() {

    override val path: String get() = "/crm/mobile/common/informanswer"

    var protocol_answer: String? = null
    var partner_answer: String? = null
    var privacy_answer: String? = null


    /**
     * Sets one answer to "1"; e.g. PRIVACY leaves protocol_answer and partner_answer null.
     */
    init {
        when (type) {
            ProtocolType.COMPANY -> {
                protocol_answer = "1"
            }
            ProtocolType.PARTENR -> {
                partner_answer = "1"
            }
            ProtocolType.PRIVACY -> {
                privacy_answer = "1"
            }
        }
    }

}
