/*
 * Names three protocol kinds as constants: COMPANY, PARTENR and PRIVACY.
 */
package com.solrodor.merchant.publishorder

enum class ProtocolType {
    COMPANY,
    PARTENR,
    PRIVACY
}
