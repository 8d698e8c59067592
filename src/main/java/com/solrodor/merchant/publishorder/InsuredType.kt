/*
 * Lists the two insured types, C and SB, which carry no data or behaviour.
 */
package com.solrodor.merchant.publishorder

enum class InsuredType {
    C,
    SB
}
